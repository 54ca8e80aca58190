#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied into target/aars (classes into
# target/classes) and target/test-aars (into target/test-classes), then runs Debian's aapt to make R
# and target/resources.ap_ from the app's resources and those of the AARs. Up-to-date work is skipped.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: folder their classes go to
    mkdir -p "$2" "$T/exploded"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="$T/exploded/$(basename "$aar" .aar)"
        [ -d "$d" ] && continue
        mkdir -p "$d.tmp"
        unzip -qo "$aar" -d "$d.tmp"
        for jar in "$d.tmp"/classes.jar "$d.tmp"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
        done
        mv "$d.tmp" "$d"
    done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

R="$T/generated-sources/r"
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$T/resources.ap_")" ]; then
    exit 0
fi
args=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
    d="$T/exploded/$(basename "$aar" .aar)"
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$R"
mkdir -p "$R"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${args[@]}" ${extra:+--extra-packages "$extra"} -J "$R" -F "$T/resources.ap_"
