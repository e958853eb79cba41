#!/usr/bin/env bash
# Stand-in for the shop's printers: installs CUPS with the cups-pdf driver (Debian 12, as root,
# no systemd needed), starts cupsd when it is not running and adds two PDF queues, PDF1 and PDF2,
# which Java's print service lookup then lists. The printed jobs land as PDF files under ~/PDF.
set -eu
export DEBIAN_FRONTEND=noninteractive PATH=/usr/sbin:/sbin:$PATH
[ -x /usr/sbin/cupsd ] && [ -f /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd ] ||
	{ apt-get update -qq && apt-get install -y -qq --no-install-recommends cups printer-driver-cups-pdf libcups2 >/dev/null; }
if ! lpstat -r 2>/dev/null | grep -q "is running"; then
	mkdir -p /run/cups
	cupsd
	for i in $(seq 50); do lpstat -r 2>/dev/null | grep -q "is running" && break; sleep 0.2; done
fi
for q in PDF1 PDF2; do
	lpadmin -p $q -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd -E 2>/dev/null
	cupsaccept $q
	cupsenable $q
done
lpstat -p PDF1 -p PDF2
