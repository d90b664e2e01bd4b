#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support library AARs, builds the bundled
# database zip from src/main/db/marinemate.sql, and runs Debian's aapt for R and resources.apk.
set -euo pipefail
base=$1
target=$base/target
rm -rf "$target/aars/x" "$target/assets" "$target/db" "$target/generated-sources/r"
mkdir -p "$target/aars/x" "$target/classes" "$target/test-classes" "$target/assets" \
	"$target/db/marinemate" "$target/generated-sources/r"

res=()
pkgs=()
for aar in "$target"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$target/aars/x/$name
	unzip -q -o "$aar" -d "$dir"
	case $name in
		androidx.test*) out=$target/test-classes ;;
		*) out=$target/classes ;;
	esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
	done
	if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done

# The prebuilt database that SplashScreen installs: marinemate.zip holds marinemate/MarineMate.
sqlite3 "$target/db/marinemate/MarineMate" < "$base/src/main/db/marinemate.sql"
cp -r "$base/src/main/assets/." "$target/assets/"
(cd "$target/db" && jar --create --no-manifest --file "$target/assets/marinemate.zip" marinemate)

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-A "$target/assets" -J "$target/generated-sources/r" \
	--extra-packages "$extra" -F "$target/resources.apk"
