#!/bin/bash
# Unzips each AAR that copy-dependencies put in target/aar, puts its classes on the class path,
# then lets Debian's aapt make R (final ids) and target/resources.ap_ from the app's and the AARs' resources.
set -e
mkdir -p target/classes target/generated-sources/r target/assets/databases
# the assets, with the prepackaged database made from its SQL
if [ -d src/main/assets ]; then cp -r src/main/assets/. target/assets/; fi
rm -f target/assets/databases/zooapp_db
python3 -c 'import sqlite3,sys; sqlite3.connect(sys.argv[2]).executescript(open(sys.argv[1]).read())' \
  src/main/sql/zooapp_db.sql target/assets/databases/zooapp_db
res=''; pkgs=''
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d target/classes; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A target/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "${pkgs#:}"
# the test JVM's hosts file: the code's host names point at the stub servers (stubs/server) on STUB_IP
sed "s/^127.0.0.1/${STUB_IP:-127.0.0.1}/" stubs/hosts > target/hosts
# the stub servers' certificate, trusted by the test JVM (see surefire's argLine)
[ -f target/stub.jks ] || keytool -genkeypair -keyalg RSA -alias stub -dname CN=api.example -validity 3650 \
  -ext "SAN=$(sed -n "s/^127.0.0.1 *//p" stubs/hosts | tr ' ' '\n' | sed '/^$/d;s/^/dns:/' | paste -sd,)" \
  -keystore target/stub.jks -storepass changeit -keypass changeit >/dev/null
