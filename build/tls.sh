#!/usr/bin/env bash
# The settings that point the app at the server stand-in: a hosts file mapping the backend's host names to
# loopback addresses, the stand-in's key pair, and a trust store holding its certificate (no key is committed).
# usage: tls.sh <dir> <https address> <socket address>
set -euo pipefail
d=$1; https=$2; socket=$3; pass=changeit
mkdir -p "$d"
printf '%s\n' "$https service.example" "$https vending.example" "$https geoip.example" \
  "$https events.example" "$https ellanex.example" "$socket socket-host.example" > "$d/hosts"
[ -f "$d/server.p12" ] && [ -f "$d/truststore.p12" ] && exit 0
keytool -genkeypair -noprompt -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=service.example" \
  -ext "SAN=dns:service.example,dns:socket-host.example,dns:vending.example,dns:geoip.example,dns:events.example,dns:ellanex.example" \
  -storetype PKCS12 -keystore "$d/server.p12" -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias stand-in -keystore "$d/server.p12" -storepass "$pass" -file "$d/server.crt"
keytool -importcert -noprompt -alias stand-in -file "$d/server.crt" \
  -storetype PKCS12 -keystore "$d/truststore.p12" -storepass "$pass"
