#!/bin/sh
# Stand-in for /opt/scripts/change_current_date.sh (sets the Pi's system date).
# NodeConfigPage runs: sh /opt/scripts/change_current_date.sh "yyyy-MM-dd HH:mm:ss"   (one argument)
# This one only records its argument in /tmp/uecs-scripts.log.
echo "$(date '+%Y-%m-%d %H:%M:%S') change_current_date.sh $*" >> /tmp/uecs-scripts.log
