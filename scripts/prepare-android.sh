#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that Maven resolved (their paths are in
# main-aars.txt and test-aars.txt), puts their classes where javac, kotlinc and the tests see
# them, and links the app's resources with theirs through aapt into R.java and a resource APK.
set -euo pipefail
out="$1"
target="$(dirname "$out")"
base="$(dirname "$target")"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # unpack AAR-LIST CLASSES-DIR: prints each unpacked folder
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        dir="$out/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
            done
        fi
        echo "$dir"
    done
}

main=$(unpack "$out/main-aars.txt" "$target/classes")
unpack "$out/test-aars.txt" "$target/test-classes" > /dev/null

resources=() packages=()
for dir in $main; do
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
    -I "$framework" -J "$out/gen" -F "$out/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.dalmevia.youplay
PROPS
