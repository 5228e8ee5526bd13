#!/usr/bin/env bash
# Unpacks each AAR that build/libs copied into target/aar-files: its res/ and manifest go to
# target/aar/<name>/ (for build/resources.sh), its classes to target/classes (the libs module's jar).
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/classes"
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  mkdir -p "$target/aar/$name"
  unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$target/aar/$name" 2>/dev/null || true
  # Debian's aapt is the older aapt: it takes <item type="id"> for <id>, no format on android: attributes,
  # no @id/ reference to an id that a later element declares, and no android:lStar (API 31).
  if [ -d "$target/aar/$name/res" ]; then
    find "$target/aar/$name/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' -e '/<attr name="android:lStar"\/>/d' {} +
    find "$target/aar/$name/res" -path '*/color*/*.xml' -exec sed -i 's/ android:lStar="[^"]*"//g' {} +
    find "$target/aar/$name/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  for jar in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
done
rm -f "$target/classes/META-INF/MANIFEST.MF"
