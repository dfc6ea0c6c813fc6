#!/usr/bin/env bash
# Stand-in for the game's download server: builds the bundle from the stand-ins beside this file
# into stubs/out/ (Luzox.jar and one JDK zip per OS) and serves that folder on localhost:8000
# until stopped.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf out
mkdir -p out/classes
javac -d out/classes Game.java
jar --create --file out/Luzox.jar --main-class Game -C out/classes .

# Each zip holds the JDK folder that Launch runs for that OS.
pack() {
    mkdir -p "out/$1/$2/bin"
    cp java "out/$1/$2/bin/$3"
    jar --create --no-manifest --file "out/jdk-$1.zip" -C "out/$1" .
}
pack linux jdk-11.0.25 java
pack mac jdk-11.0.27 java
pack windows jdk-11.0.25 javaw.exe

cd out
exec python3 -m http.server 8000 --bind 127.0.0.1
