#!/usr/bin/env bash
# Expands the AARs that Maven copied, then has Debian's aapt build R.java (for the app and for
# every library package) and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg="$1"
target="${2:-target}"
framework=/usr/share/android-framework-res/framework-res.apk

for scope in main test; do
    mkdir -p "$target/aars-$scope"
    for aar in "$target/aar-files/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aars-$scope/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            abs=$(realpath "$aar")
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$abs")
        fi
    done
done

res_args=(-S src/main/res)
extra=(android.support.v14.preference)
for dir in $(ls -d "$target"/aars-main/*/ | sort); do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra_packages=$(printf '%s\n' "${extra[@]}" | grep -v "^$pkg\$" | sort -u | paste -sd: -)

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    -A src/main/assets \
    "${res_args[@]}" \
    --extra-packages "$extra_packages"
