#!/usr/bin/env bash
# Starts the host's console: builds the mod and the stand-in host, then plays the integrated game
# reading console lines from standard input. Pass --remote to play a client of a server that is not
# integrated.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
mvn -q -B -DskipTests package >&2
exec java -Dio.netty.noUnsafe=true -javaagent:target/milarel-1.0.0-agent.jar -cp "target/classes:target/lib/*" net.minecraft.client.main.Main "$@"
