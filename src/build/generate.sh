#!/bin/sh
# Run by Maven (generate-sources) from the project folder: makes the assets, with the dictionary
# database built from its SQL text, and the native libraries of stubs/native.
# usage: generate.sh TARGET_DIR JAVA_HOME
set -e
target=$1
jdk=$2
rm -rf "$target/assets" "$target/db" "$target/native"
mkdir -p "$target/assets" "$target/db" "$target/native" "$target/android" "$target/generated-sources/aapt"
[ ! -d src/main/assets ] || cp -r src/main/assets/. "$target/assets/"

# assets/drarevan.mp3: a zip holding the one SQLite file named as AnyApplication.databaseName
sqlite3 -bail "$target/db/drarevan_3.db" < src/main/sql/drarevan.sql
(cd "$target/db" && zip -q -X "$target/assets/drarevan.mp3" drarevan_3.db)

native() {
    gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$1.so" "stubs/native/$2"
}
native drarevanSwiper drarevanSwiper.c
native kpenline-SingleRecog-KPenCore kpenline.c
native drarevanPYIME drarevanPYIME.c
