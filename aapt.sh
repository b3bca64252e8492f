#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and links the app's resources with aapt:
# main AARs' classes go into target/classes, androidx.test's into target/test-aar-classes,
# R classes (the app's and each library package's) into target/generated-sources/r, the linked
# resources into target/app.apk, and Robolectric's test_config.properties points at that apk.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/assets" \
         "$t/robolectric-config/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    unzip -qo "$aar" -d "$dir"
    case "$name" in
        androidx.test.*) dest="$t/test-aar-classes" ;;
        *) dest="$t/classes"
           [ -d "$dir/res" ] && res+=(-S "$dir/res")
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)") ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
done
assets=src/main/assets
[ -d "$assets" ] || assets="$t/assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -A "$assets" "${res[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/app.apk"
cat > "$t/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ralralia.hd.video.player
PROPS
