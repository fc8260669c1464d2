#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes where javac and surefire see them, and
# has Debian's aapt write R for the app and every library package, plus the resource package
# that Robolectric loads.
set -e
target="$1"; gen="$2"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$gen"
packages=""; libres=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -n "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$pkg"
    [ -d "$dir/res" ] && libres+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" \
    -M src/main/AndroidManifest.xml -I "$framework" -F "$target/resources.ap_" \
    --extra-packages "$packages" -S src/main/res "${libres[@]}" -A src/main/assets
