#!/bin/sh
# Stand-in for a serial humidity sensor wired to the Pi's serial port (read by SimpleSerialDevice + RegexSensor).
# Makes a pseudo-terminal pair with Debian's socat, /tmp/ttyUECS0 <-> /tmp/ttyUECS1, and writes a line
# "[HUMID:45.2]" to /tmp/ttyUECS0 every few seconds. Give /tmp/ttyUECS1 to the serial device as its SerialPortId.
# Usage: sh stubs/serial-sensor.sh [seconds between lines, default 5]   (Ctrl-C stops it and socat)
A=/tmp/ttyUECS0
B=/tmp/ttyUECS1
socat pty,raw,echo=0,link=$A pty,raw,echo=0,link=$B &
SOCAT=$!
trap 'kill $SOCAT 2>/dev/null' EXIT
trap 'exit 0' INT TERM
while [ ! -e $A ] || [ ! -e $B ]; do sleep 0.2; done
# keep one end open, so socat does not see the pseudo-terminal closed between lines
exec 3>$A
n=0
while true; do
	v=$((400 + (n * 7) % 100))
	printf '[HUMID:%d.%d]\n' $((v / 10)) $((v % 10)) >&3
	echo "sent [HUMID:$((v / 10)).$((v % 10))]"
	n=$((n + 1))
	sleep "${1:-5}"
done
