#!/usr/bin/env bash
# Lays out stand-ins of the host game's folders under <dir>, from the stubs jar (game and Forge in
# one jar) and the library jars in the local Maven repository:
#   <dir>/.minecraft  a launcher folder with versions/1.12.2, versions/1.12.2-forge1.12.2-<x>,
#                     libraries/ and assets/
#   <dir>/server      a server folder with forge-1.12.2-<x>-universal.jar (no client classes) and libraries/
# Usage: stubs/layout.sh <dir>   (after a build has made stubs/target/stubs-*.jar)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${1:?usage: layout.sh <dir>}
repo=${M2_REPO:-$HOME/.m2/repository}
stubs=$(ls "$here"/target/stubs-*.jar | head -n 1)
forge=1.12.2-forge1.12.2-14.23.5.2847
game_libs="org.lwjgl.lwjgl:lwjgl:2.9.3 org.lwjgl.lwjgl:lwjgl_util:2.9.3 org.apache.logging.log4j:log4j-api:2.8.1
 org.apache.logging.log4j:log4j-core:2.8.1 org.apache.commons:commons-lang3:3.5 com.google.guava:guava:21.0
 io.netty:netty-all:4.1.9.Final it.unimi.dsi:fastutil:7.1.0 com.google.code.findbugs:jsr305:3.0.2 javax.vecmath:vecmath:1.5.2"
forge_libs="org.ow2.asm:asm-debug-all:5.2"

path_of() { # g:a:v -> g/a/v/a-v.jar
    IFS=: read -r g a v <<< "$1"
    echo "${g//.//}/$a/$v/$a-$v.jar"
}
copy_libs() { # <libraries dir> <names...>
    local to=$1; shift
    for n in "$@"; do
        p=$(path_of "$n")
        mkdir -p "$to/$(dirname "$p")"
        cp "$repo/$p" "$to/$p"
    done
}
json_libs() {
    local sep=""
    for n in "$@"; do printf '%s\n    {"name": "%s"}' "$sep" "$n"; sep=","; done
}

mc=$dir/.minecraft
mkdir -p "$mc/versions/1.12.2" "$mc/versions/$forge" "$mc/libraries" "$mc/assets/indexes" "$mc/assets/objects"
cp "$stubs" "$mc/versions/1.12.2/1.12.2.jar"
copy_libs "$mc/libraries" $game_libs $forge_libs
echo '{"objects": {}}' > "$mc/assets/indexes/1.12.json"
cat > "$mc/versions/1.12.2/1.12.2.json" <<JSON
{
  "id": "1.12.2",
  "type": "release",
  "mainClass": "net.minecraft.client.main.Main",
  "minecraftArguments": "--username \${auth_player_name} --version \${version_name} --gameDir \${game_directory} --assetsDir \${assets_root} --assetIndex \${assets_index_name} --uuid \${auth_uuid} --accessToken \${auth_access_token} --userType \${user_type} --versionType \${version_type}",
  "assets": "1.12",
  "libraries": [$(json_libs $game_libs)
  ]
}
JSON
cat > "$mc/versions/$forge/$forge.json" <<JSON
{
  "id": "$forge",
  "inheritsFrom": "1.12.2",
  "type": "release",
  "mainClass": "net.minecraft.launchwrapper.Launch",
  "minecraftArguments": "--username \${auth_player_name} --version \${version_name} --gameDir \${game_directory} --assetsDir \${assets_root} --assetIndex \${assets_index_name} --uuid \${auth_uuid} --accessToken \${auth_access_token} --userType \${user_type} --tweakClass net.minecraftforge.fml.common.launcher.FMLTweaker --versionType Forge",
  "libraries": [$(json_libs $forge_libs)
  ]
}
JSON

server=$dir/server
mkdir -p "$server/libraries"
copy_libs "$server/libraries" $game_libs $forge_libs
classpath=""
for n in $game_libs $forge_libs; do classpath="$classpath libraries/$(path_of "$n")"; done
manifest=$(mktemp)
# Manifest lines are at most 72 bytes; continuation lines start with one space.
{ echo "Main-Class: net.minecraftforge.fml.relauncher.ServerLaunchWrapper"; echo "Class-Path:$classpath" | fold -w 70 | sed '2,$s/^/ /'; } > "$manifest"
# A dedicated server has no client classes (the launcher tells client from server by them).
classes=$(mktemp -d)
(cd "$classes" && jar xf "$stubs" && rm -rf net/minecraft/client META-INF/MANIFEST.MF)
jar cfm "$server/forge-1.12.2-14.23.5.2847-universal.jar" "$manifest" -C "$classes" . 2>/dev/null
rm -rf "$manifest" "$classes"
echo "$mc"
echo "$server"
