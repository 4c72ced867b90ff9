#!/usr/bin/env bash
# Build step run by Maven (generate-sources): links src/main/res with the resources of the unpacked
# AARs using Debian's aapt, writes R.java for the app and each library package, puts each AAR's
# classes on the class path, tells Robolectric where the compiled resources are, and makes the
# certificate of the stand-in backend (stubs/backend).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

base=$(pwd)
res=(-S src/main/res)
pkgs=()
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for aar in "$T"/aar/*/*.aar; do
    rm -rf "${aar%.aar}" && mkdir "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "../$(basename "$aar")")
done
for d in "$T"/aar/main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(tr -d '\n' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$base/$d/classes.jar")
done
for d in "$T"/aar/test/*/; do
    [ -f "$d/classes.jar" ] && (cd "$T/test-classes" && jar xf "$base/$d/classes.jar")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=melvivex.user.epaymentnas
PROPS

# Self-signed certificate for the stand-in backend; the test JVM trusts it (pom.xml, argLine).
hosts=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/backend/hosts)
rm -f "$T/backend.p12"
keytool -genkeypair -keystore "$T/backend.p12" -storetype PKCS12 -storepass changeit \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
    -ext "SAN=${hosts}ip:127.0.0.1" > /dev/null 2>&1
