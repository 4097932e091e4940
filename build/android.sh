#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) with the build folder as its argument:
# unpacks the AARs that maven-dependency-plugin copied, puts their classes beside the app's,
# links the app's resources with Debian's aapt (R and resources.ap_), tells Robolectric where
# they are, and makes the self-signed key store of the site stand-in (stubs/site).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"

if [ ! -f "$target/site.p12" ]; then
    keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 -dname CN=broker.example \
        -ext SAN=dns:broker.example,dns:*.broker.example -storetype PKCS12 \
        -keystore "$target/site.p12" -storepass changeit -keypass changeit
fi
