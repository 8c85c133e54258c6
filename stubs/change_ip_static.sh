#!/bin/sh
# Stand-in for /opt/scripts/change_ip_static.sh (sets a static IP address on the Pi).
# NodeConfigPage runs: sh /opt/scripts/change_ip_static.sh <ip> <netmask> <gateway> <dns>
# This one only records its arguments, each in its place, in /tmp/uecs-scripts.log.
echo "$(date '+%Y-%m-%d %H:%M:%S') change_ip_static.sh ip=[$1] mask=[$2] gateway=[$3] dns=[$4]" >> /tmp/uecs-scripts.log
