#!/bin/sh
# Stand-in server settings (test only): remakes stubs/hosts (127.0.0.1 for every host the code under
# src/main/java names) and the stand-in's self-signed certificate for those names, stubs/standin.p12
# (PKCS12, password "standin"), which the server serves and the test JVM trusts. Run: sh stubs/make-cert.sh
set -e
cd "$(dirname "$0")/.."
hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's#^https?://##' | sort -u)
echo "127.0.0.1 localhost" $hosts > stubs/hosts
san="dns:localhost,ip:127.0.0.1$(for h in $hosts; do printf ',dns:%s' "$h"; done)"
rm -f stubs/standin.p12
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
  -ext "SAN=$san" -keystore stubs/standin.p12 -storetype PKCS12 -storepass standin -keypass standin
