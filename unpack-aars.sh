#!/usr/bin/env bash
# Run by Maven: puts the classes of the AARs in target/aar on the class paths, compiles all
# resources with aapt into target/res.apk, and the libraries' R classes (the app's R.java stays).
set -e
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; /<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
rm -rf gen && mkdir gen
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -J gen \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F res.apk
javac -nowarn -d classes $(find gen -name R.java ! -path 'gen/ru/*')
