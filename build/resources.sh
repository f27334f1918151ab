#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and runs aapt over
# the app's res/ plus every AAR's res/: R.java (final ids) and the resource table Robolectric loads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
S=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        # test-only AARs (androidx.test) reach the tests as their classes.jar (see surefire in pom.xml)
        case $name in androidx.*) ;; *) unzip -qo "$dir/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ];; esac
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        S+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${S[@]}" --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
