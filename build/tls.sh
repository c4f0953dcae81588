#!/usr/bin/env bash
# The settings that point the app at the server stand-in: a hosts file mapping the backend's host names (and the
# social networks' user-info hosts) to loopback addresses, the stand-in's key pair, and a trust store holding its
# certificate (no key is committed). The key pair is made anew when the names change.
# usage: tls.sh <dir> <https address> <socket address>
set -euo pipefail
d=$1; https=$2; socket=$3; pass=changeit
mkdir -p "$d"
printf '%s\n' "$https service.example" "$https vending.example" "$https geoip.example" \
  "$https events.example" "$https ellanex.example" "$socket socket-host.example" \
  "$https graph.facebook.com" "$https api.ok.ru" "$https login.yandex.ru" "$https api.twitter.com" > "$d/hosts"
san=$(cut -d' ' -f2 "$d/hosts" | sed 's/^/dns:/' | paste -sd, -)
[ -f "$d/server.p12" ] && [ -f "$d/truststore.p12" ] && [ "$(cat "$d/san" 2>/dev/null)" = "$san" ] && exit 0
rm -f "$d/server.p12" "$d/truststore.p12"
keytool -genkeypair -noprompt -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=service.example" -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$d/server.p12" -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias stand-in -keystore "$d/server.p12" -storepass "$pass" -file "$d/server.crt"
keytool -importcert -noprompt -alias stand-in -file "$d/server.crt" \
  -storetype PKCS12 -keystore "$d/truststore.p12" -storepass "$pass"
echo "$san" > "$d/san"
