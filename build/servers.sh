#!/usr/bin/env bash
# Real file servers on 127.0.0.1 for the network tab, all serving one folder:
#   build/servers.sh start DIR   starts samba (SMB), pyftpdlib (FTP), sshd (SFTP), rclone (WebDAV,
#                                Basic) and apache2 (WebDAV, Digest);
#                                an empty DIR is first filled with stubs/server/SampleMedia's files
#   build/servers.sh stop  DIR   stops the ones it started
# Installs nothing (the Debian packages are listed in .ci/run: samba smbclient python3-pyftpdlib
# openssh-server openssh-client rclone apache2). Needs root: it adds the system user the password
# logins use and hands it the folder. Ports, user and password can be set by environment:
# SMB_PORT FTP_PORT SFTP_PORT DAV_PORT DIGEST_DAV_PORT SERVERS_USER SERVERS_PASS SERVERS_STATE.
set -euo pipefail

cmd="${1:-}"
dir="${2:-}"
if [[ "$cmd" != start && "$cmd" != stop || -z "$dir" ]]; then
  echo "usage: $0 start|stop DIR" >&2
  exit 2
fi
mkdir -p "$dir"
dir="$(cd "$dir" && pwd)"

SMB_PORT="${SMB_PORT:-1445}"
FTP_PORT="${FTP_PORT:-2121}"
SFTP_PORT="${SFTP_PORT:-2222}"
DAV_PORT="${DAV_PORT:-8081}"
DIGEST_DAV_PORT="${DIGEST_DAV_PORT:-8082}"
USER_NAME="${SERVERS_USER:-subbox}"
USER_PASS="${SERVERS_PASS:-subbox-pass}"
state="${SERVERS_STATE:-/tmp/subbox-servers}"

stop_all() {
  for name in smbd ftp sshd webdav davdigest; do
    local pidfile="$state/$name.pid"
    if [[ -f "$pidfile" ]]; then
      local pid
      pid="$(cat "$pidfile")"
      if kill -0 "$pid" 2>/dev/null; then
        kill "$pid" 2>/dev/null || true
        for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
      fi
      rm -f "$pidfile"
    fi
  done
}

wait_port() {
  local port="$1" name="$2"
  for _ in $(seq 1 100); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then return 0; fi
    sleep 0.1
  done
  echo "$name did not open port $port (log: $state/$name.log)" >&2
  return 1
}

if [[ "$cmd" == stop ]]; then
  stop_all
  echo "servers stopped"
  exit 0
fi

if [[ "$(id -u)" != 0 ]]; then
  echo "$0 start needs root" >&2
  exit 1
fi
stop_all
mkdir -p "$state"/{samba/private,samba/lock,samba/state,samba/cache,samba/pid,ssh}

# An empty folder gets the sample media made by code (a tiny MP4, .srt and .vtt, a sub-folder).
if [[ -z "$(ls -A "$dir")" ]]; then
  java "$(dirname "$0")/../stubs/server/SampleMedia.java" "$dir"
fi

# The system user behind the password logins (SMB passdb, SFTP).
if ! id "$USER_NAME" >/dev/null 2>&1; then
  useradd -M -d "$dir" -s /usr/sbin/nologin "$USER_NAME"
fi
echo "$USER_NAME:$USER_PASS" | chpasswd
# The folder belongs to that user, so SFTP and apache2 (which run as the user) may write anywhere in
# it; samba, pyftpdlib and rclone run as root.
chown -R "$USER_NAME:" "$dir"

# SMB: a guest share "media" and a password share "private", both on DIR.
cat > "$state/smb.conf" <<EOF
[global]
  workgroup = WORKGROUP
  server role = standalone server
  interfaces = lo
  bind interfaces only = yes
  smb ports = $SMB_PORT
  disable netbios = yes
  server min protocol = SMB2
  map to guest = Bad User
  passdb backend = tdbsam:$state/samba/private/passdb.tdb
  private dir = $state/samba/private
  lock directory = $state/samba/lock
  state directory = $state/samba/state
  cache directory = $state/samba/cache
  pid directory = $state/samba/pid
  ncalrpc dir = $state/samba/ncalrpc
  log file = $state/smbd.log
  load printers = no
  printing = bsd
  printcap name = /dev/null
  disable spoolss = yes
[media]
  path = $dir
  guest ok = yes
  read only = no
  force user = root
[private]
  path = $dir
  valid users = $USER_NAME
  read only = no
  force user = root
EOF
printf '%s\n%s\n' "$USER_PASS" "$USER_PASS" | smbpasswd -c "$state/smb.conf" -s -a "$USER_NAME" >/dev/null
/usr/sbin/smbd --foreground -s "$state/smb.conf" >"$state/smbd.out" 2>&1 &
echo $! > "$state/smbd.pid"

# FTP: the user with full rights, anonymous read-only, both rooted at DIR (MLSD, SIZE, REST).
cat > "$state/ftp.py" <<'EOF'
import sys
from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer
port, root, user, password = int(sys.argv[1]), sys.argv[2], sys.argv[3], sys.argv[4]
auth = DummyAuthorizer()
auth.add_user(user, password, root, perm="elradfmwMT")
auth.add_anonymous(root, perm="elr")
FTPHandler.authorizer = auth
FTPHandler.use_encoding = "utf8"
FTPHandler.passive_ports = range(30000, 30100)
FTPServer(("127.0.0.1", port), FTPHandler).serve_forever()
EOF
/usr/bin/python3 "$state/ftp.py" "$FTP_PORT" "$dir" "$USER_NAME" "$USER_PASS" >"$state/ftp.log" 2>&1 &
echo $! > "$state/ftp.pid"

# SFTP: sshd on its own port, password login, sftp only, starting in DIR (no chroot: a chroot needs
# every parent root-owned and closed to others, which /tmp is not), so paths are DIR's full path.
[[ -f "$state/ssh/host_ed25519" ]] || ssh-keygen -q -t ed25519 -N '' -f "$state/ssh/host_ed25519"
[[ -f "$state/ssh/host_ecdsa" ]] || ssh-keygen -q -t ecdsa -b 256 -N '' -f "$state/ssh/host_ecdsa"
mkdir -p /run/sshd
cat > "$state/sshd_config" <<EOF
Port $SFTP_PORT
ListenAddress 127.0.0.1
HostKey $state/ssh/host_ed25519
HostKey $state/ssh/host_ecdsa
PidFile $state/ssh/sshd.pid
UsePAM no
PasswordAuthentication yes
KbdInteractiveAuthentication no
PermitRootLogin no
AllowUsers $USER_NAME
Subsystem sftp internal-sftp
Match User $USER_NAME
  ForceCommand internal-sftp -d $dir
  AllowTcpForwarding no
  X11Forwarding no
EOF
/usr/sbin/sshd -D -e -f "$state/sshd_config" >"$state/sshd.log" 2>&1 &
echo $! > "$state/sshd.pid"

# WebDAV: rclone with Basic auth.
RCLONE_CONFIG="$state/rclone.conf" rclone serve webdav "$dir" --addr "127.0.0.1:$DAV_PORT" --dir-cache-time 0s \
  --user "$USER_NAME" --pass "$USER_PASS" >"$state/webdav.log" 2>&1 &
echo $! > "$state/webdav.pid"

# WebDAV with Digest auth (MD5, qop=auth): apache2's mod_dav_fs, running as the user.
modules=/usr/lib/apache2/modules
realm=subbox
echo "$USER_NAME:$realm:$(printf '%s' "$USER_NAME:$realm:$USER_PASS" | md5sum | cut -d' ' -f1)" > "$state/digest.passwd"
mkdir -p "$state/dav"
chown "$USER_NAME:" "$state/dav"
cat > "$state/apache.conf" <<EOF
ServerName 127.0.0.1
Listen 127.0.0.1:$DIGEST_DAV_PORT
PidFile $state/dav/httpd.pid
ErrorLog $state/davdigest.log
Mutex file:$state/dav default
User $USER_NAME
Group $USER_NAME
LoadModule mpm_event_module $modules/mod_mpm_event.so
LoadModule authn_core_module $modules/mod_authn_core.so
LoadModule authn_file_module $modules/mod_authn_file.so
LoadModule authz_core_module $modules/mod_authz_core.so
LoadModule authz_user_module $modules/mod_authz_user.so
LoadModule auth_digest_module $modules/mod_auth_digest.so
LoadModule dav_module $modules/mod_dav.so
LoadModule dav_fs_module $modules/mod_dav_fs.so
DAVLockDB $state/dav/lockdb
DocumentRoot $dir
<Directory "$dir">
  Dav On
  AuthType Digest
  AuthName "$realm"
  AuthDigestProvider file
  AuthUserFile $state/digest.passwd
  Require valid-user
</Directory>
EOF
/usr/sbin/apache2 -f "$state/apache.conf" -DFOREGROUND >"$state/davdigest.out" 2>&1 &
echo $! > "$state/davdigest.pid"

wait_port "$SMB_PORT" smbd
wait_port "$FTP_PORT" ftp
wait_port "$SFTP_PORT" sshd
wait_port "$DAV_PORT" webdav
wait_port "$DIGEST_DAV_PORT" davdigest
echo "folder  $dir"
echo "user    $USER_NAME / $USER_PASS"
echo "smb     127.0.0.1:$SMB_PORT  shares: media (guest), private (user)"
echo "ftp     127.0.0.1:$FTP_PORT  user or anonymous (read-only)"
echo "sftp    127.0.0.1:$SFTP_PORT  user, path $dir"
echo "webdav  http://127.0.0.1:$DAV_PORT/  user (Basic, rclone)"
echo "webdav  http://127.0.0.1:$DIGEST_DAV_PORT/  user (Digest, apache2)"
