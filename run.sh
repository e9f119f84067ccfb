#!/bin/bash
# Starts the game-server stand-in and the game in MicroEmulator's window (320x240 device);
# with --headless, the game runs without a window. Stopping the game stops the stand-in.
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" standin.GameServer &
SERVER=$!
trap 'kill $SERVER' EXIT
if [ "$1" = "--headless" ]; then
    java -cp "$CP" org.microemu.app.Headless --rms memory --resizableDevice 320 240 --appclassloader system game.com.evrabex.MainMidlet
else
    java -cp "$CP" org.microemu.app.Main --resizableDevice 320 240 --appclassloader system game.com.evrabex.MainMidlet
fi
