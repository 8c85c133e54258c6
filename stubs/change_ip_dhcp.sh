#!/bin/sh
# Stand-in for /opt/scripts/change_ip_dhcp.sh (switches the Pi's network to DHCP).
# NodeConfigPage runs: sh /opt/scripts/change_ip_dhcp.sh   (no arguments)
# This one only records the call in /tmp/uecs-scripts.log.
echo "$(date '+%Y-%m-%d %H:%M:%S') change_ip_dhcp.sh $*" >> /tmp/uecs-scripts.log
