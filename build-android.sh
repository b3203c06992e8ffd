#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AAR dependencies listed by
# maven-dependency-plugin, puts their classes on the class paths, makes R and the resource APK
# with Debian's aapt, and tells Robolectric where they are.
# Usage: build-android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt"

tr ':' '\n' < "$target/aars-main.txt" | grep . | sort > "$aars/main.list" || true
tr ':' '\n' < "$target/aars-test.txt" | grep . | sort > "$aars/test.list" || true

res_args=()
packages=(bd.quantum.xnotification)

# aapt v1 is older than these AARs: rewrite what it can't read, in the unpacked copy only.
fix_res() {
    local res=$1 rtxt=$2
    find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    find "$res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
        s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
        s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    ' {} +
    if [ -s "$rtxt" ]; then
        mkdir -p "$res/values"
        cat "$res"/values/*.xml 2>/dev/null | grep -oE '<item[^>]*type="id"[^>]*>' \
            | grep -oE 'name="[^"]*"' | cut -d'"' -f2 | sort -u > "$res/../declared-ids" || true
        { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
          awk '$1 == "int" && $2 == "id" { print $3 }' "$rtxt" | sort -u | comm -23 - "$res/../declared-ids" \
              | sed 's/.*/    <item type="id" name="&"\/>/'
          echo '</resources>'; } > "$res/values/zz-r-ids.xml"
    fi
}

while read -r aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -d "$dir/res" ] && fix_res "$dir/res" "$dir/R.txt"
        touch "$dir/.done"
    fi
    dest=$target/test-classes
    grep -qxF "$aar" "$aars/main.list" && dest=$target/classes
    # The old support library only fills in what AndroidX lacks (SwipeLayout's ViewDragHelper):
    # where both hold a class, AndroidX's, unpacked first in path order, stays.
    overwrite=-o
    case $aar in */com/android/support/*) overwrite=-n ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q $overwrite "$jar" -d "$dest"; fi
    done
    if grep -qxF "$aar" "$aars/main.list" && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
done < <(sort -u "$aars/main.list" "$aars/test.list")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
    "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/aapt" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=bd.quantum.autosuggestion
EOF
