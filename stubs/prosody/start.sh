#!/bin/bash
# Starts the local prosody chat server the QBChatService tests use (stand-in for the
# QuickBlox chat server) in the background, unless it already runs, and makes the test accounts
# "1-1" and "2-1" (QBChatUtils login names of users 1 and 2 for application id "1").
set -e
here=$(cd "$(dirname "$0")" && pwd)
cfg="$here/prosody.cfg.lua"
data=/tmp/qbchat-prosody
mkdir -p "$data"

pid=$(cat "$data/prosody.pid" 2>/dev/null || true)
if [ -z "$pid" ] || ! kill -0 "$pid" 2>/dev/null; then
    prosody --config "$cfg" -D
fi

# wait until it takes connections
i=0
until (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do
    i=$((i + 1))
    if [ "$i" -gt 50 ]; then
        echo "prosody did not start, see $data/prosody.log" >&2
        exit 1
    fi
    sleep 0.2
done

prosodyctl --config "$cfg" register 1-1 localhost password1
prosodyctl --config "$cfg" register 2-1 localhost password2
echo "prosody runs on 127.0.0.1:5222 (pid $(cat "$data/prosody.pid"))"
