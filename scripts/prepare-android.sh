#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that Maven resolved into target/aars,
# puts their classes on the class path and lets aapt generate R for the app and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p src/main/assets
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/unpacked"

resdirs=()
packages=()
for scope in compile provided runtime test; do
    [ -d "$target/aars/$scope" ] || continue
    if [ "$scope" = test ]; then out="$target/test-classes"; else out="$target/classes"; fi
    for aar in "$target"/aars/"$scope"/*.aar; do
        dir="$target/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
        done
        [ "$scope" = test ] && continue
        if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evtevel.lorwiki
PROPS
