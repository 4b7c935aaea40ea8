#!/bin/sh
# Stand-in for the maker's upgrade server: builds the patch for version 1.0 from
# stubs/patch and serves stubs/www with busybox httpd on 127.0.0.1:8090.
cd "$(dirname "$0")"
mkdir -p www
[ -f www/patch-1.1.tar.gz ] || tar -czf www/patch-1.1.tar.gz -C patch setup
printf '[Patch]\nfilename=patch-1.1\nfilesize=%s\n' "$(wc -c < www/patch-1.1.tar.gz)" > www/1.0.ini
exec busybox httpd -f -p 127.0.0.1:8090 -h www
