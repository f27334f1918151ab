#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and runs aapt over
# the app's res/ plus every AAR's res/: R.java (final ids) and the resource table Robolectric loads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
S=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        # test-only AARs (androidx.test) go to the test class path
        out=$T/classes; case $name in androidx.*) out=$T/test-classes;; esac
        [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        S+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${S[@]}" --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
