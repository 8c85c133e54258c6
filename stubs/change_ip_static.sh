#!/bin/sh
# Stand-in for /opt/scripts/change_ip_static.sh (sets a static IP address on the Pi).
# NodeConfigPage runs: sh /opt/scripts/change_ip_static.sh <ip> <netmask> <gateway> <dns>
# This one only records its arguments in /tmp/uecs-scripts.log.
echo "$(date '+%Y-%m-%d %H:%M:%S') change_ip_static.sh $*" >> /tmp/uecs-scripts.log
