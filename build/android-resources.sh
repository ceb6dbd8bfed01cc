#!/bin/bash
# Android build step that Maven lacks: unpacks the support-library AARs (classes into target/classes,
# test-only AARs into target/test-classes), then aapt makes R, target/resources.ap_ and the
# test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=()
pkgs=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for a in "$T"/aars-$scope/*.aar; do
        d=$T/aar/$(basename "$a" .aar)
        if [ $scope = main ]; then
            rm -rf "$d" && unzip -qo "$a" -d "$d"
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        elif [ -d "$d" ]; then
            continue
        else
            unzip -qo "$a" -d "$d"
        fi
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$out"
        done
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=solutions.jana.inventory
PROPS
