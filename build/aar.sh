#!/usr/bin/env bash
# Run by Maven (generate-sources). Unzips each AAR that Maven copied to target/aar: its classes go
# into target/classes, its res/ is linked by aapt, which makes R for the app and for every library
# and the resources apk that Robolectric reads. Also makes the settings that point the post site's
# name at this machine: a hosts file and a keystore for the site replacement in stubs/.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$t/classes"; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

printf "127.0.0.1 localhost\n127.0.0.1 www.instagram.com\n" > "$t/hosts"
if [ ! -f "$t/site.jks" ]; then
    keytool -genkeypair -keystore "$t/site.jks" -storepass changeit -keypass changeit -alias site \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.instagram.com" \
        -ext "SAN=dns:www.instagram.com" > /dev/null 2>&1
fi
