#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aar: unpacks them, puts their
# classes into target/classes, and links the app's and the libraries' resources with Debian's aapt
# into R classes (target/generated-sources/r) and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-res generated-sources/r
mkdir -p aar-res ids/values classes/com/android/tools generated-sources/r
res=()
pkgs=()
for aar in aar/*.aar; do
    dir=aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # the support library's res clash with androidx's: its classes link against androidx's res
    case "$aar" in aar/com.android.support.*) continue ;; esac
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=".."/> nor a format on an android: attr
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' {} +
        res+=(-S "$dir/res")
    fi
done
rm -rf classes/META-INF
# material names some ids before it declares them
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' aar-res/*/res ../src/main/res | sed -E 's/@\+?id\///' | sort -u |
        sed 's/.*/<item type="id" name="&"\/>/'
    echo '</resources>'
} > ids/values/ids.xml
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -S ids -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" \
    "$(cd .. && pwd)/src/main/AndroidManifest.xml" > classes/com/android/tools/test_config.properties
