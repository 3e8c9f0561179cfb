#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes on the class path, writes the placeholder bitmaps, makes R and
# the resource package with aapt, and compiles the native stand-ins of stubs/native into target/native.
# Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aars unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"

res_args=() packages=()
while IFS= read -r aar; do
  rel=${aar#"$aars"/}
  dir=$unpacked/${rel%.aar}
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case $rel in
    androidx/test/*) classes=$target/test-classes ;;  # Robolectric's own test AARs
    *) classes=$target/classes ;;
  esac
  if [[ -f $dir/classes.jar ]]; then
    unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
  fi
  if [[ $classes == "$target/classes" && -f $dir/AndroidManifest.xml ]]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
    [[ -n $pkg ]] && packages+=("$pkg")
  fi
done < <(find "$aars" -name '*.aar' 2>/dev/null | sort)

extra=()
if ((${#packages[@]})); then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
# Placeholder bitmaps (src/main/placeholders.txt) are written at build time: the repository keeps no
# binary files.
rm -rf "$target/placeholders"
mkdir -p "$target/placeholders/res" "$target/placeholders/assets"
"$java_home/bin/java" -Djava.awt.headless=true "$base/tools/Placeholders.java" \
  "$base/src/main/placeholders.txt" "$target/placeholders"

# -0 filamat: the Filament screens open their material with AssetManager.openFd, which needs it
# stored uncompressed in the package.
aapt package -f -m --auto-add-overlay -0 filamat \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -A "$base/src/main/assets" -A "$target/placeholders/assets" \
  -S "$base/src/main/res" -S "$target/placeholders/res" "${res_args[@]}" "${extra[@]}" \
  -J "$target/generated-sources/r" -F "$target/pottery.ap_"

for c in "$base"/stubs/native/*.c; do
  [[ -f $c ]] || continue
  name=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$target/native/lib$name.so" "$c" -lm
done
