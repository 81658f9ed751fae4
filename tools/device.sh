#!/usr/bin/env bash
# The start command: builds if needed, starts the stub server and runs the app under Robolectric
# (src/test/java/com/kakao/channel/host/Device.java), carrying out the steps given, in order:
#   tools/device.sh [open:<uri>] [tap:<id>[#<n>][=<words>] | long:<id>[#<n>] | long:<id>:<position> | type:<id>=<text>
#                    | menu:<id> | row:<id>:<position> | drag:<id>:<position>:<to position> | stroke:<id>:<x>,<y>:<x>,<y>... | pull:<id>
#                    | dialog:<button text> | back | result:<ok|cancel> | gallery:[<bucket>=]<file>
#                    | scroll:<id>[:<dy>] | push:<key>=<value>,... | notification:<words> | swipe:<words> | link:<url or text>
#                    | server:<command> | network:<off|on> | wait] ...
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q test -Dtest=Device -Ddevice.steps="$(printf '%s\n' "$@")"
