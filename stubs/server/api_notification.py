# Notifications: the init data (badges, notice popups), the new count, the notification center, and
# the service's states any screen meets (maintenance, an app version no longer supported, web pages
# that are down). Run in server.py's namespace (see the end of server.py).

RECENT_VERSION = '2.9.15'  # the newest version of the app in the store
UPDATE_URL = 'https://play.google.com/store/apps/details?id=com.kakao.channel'
WEB_HOSTS = ('www.channel.example', 'support.channel.example', 'corp.channel.example', 'cdn.channel.example',
             'ch-api.example', 'service-api.example', 'api.channel.example', 'kakao.com')


def version(text):
    return tuple(int(part) for part in text.split('.') if part.isdigit())


def add_notification(state, account, message, scheme, actor=None, content=None, emotion=None, thumbnail=None):
    state['notification_seq'] = state.get('notification_seq', 0) + 1
    state['notifications'].insert(0, {
        'id': state['notification_seq'], 'account': account, 'read': False, 'key': 'notification', 'message': message,
        'content': content, 'actor': actor, 'scheme': scheme, 'emotion': emotion, 'thumbnail_url': thumbnail,
        'created_at': now()})


def seed_notification(state):
    state.update({'maintenance': False, 'minimum_version': '2.0.0', 'down': False})
    ann = {'id': 31, 'display_name': 'Ann'}
    loaves = next(p for p in state['posts'][12] if p['activity_title'] == 'Todays loaves')
    article = 'storychannel://channels/12/activities/' + loaves['id']
    add_notification(state, 2, 'Morning Bakery has a new subscriber.', 'storychannel://channels/12')
    state['notifications'][0]['read'] = True
    add_notification(state, 2, 'Ann reacted to your post.', article, ann, emotion='like',
                     thumbnail=loaves['media'][0]['thumbnail_url'])
    add_notification(state, 2, 'Ann commented on your post.', article, ann, content='Lovely crust!')


SEEDERS.append(seed_notification)


# Home's init data: the badges' new tags and the newest version, and the notice popups
@route('GET', API, '/sp/app/init_data')
def init_data(req):
    newest = max(n['created_at'] for n in state['notices']) if state['notices'] else 0
    return {'new_tags': [{'name': 'notice_created_at', 'created_at': newest}], 'recent_version': state['recent_version'],
            'channel_notice_popups': [dict((k, p[k]) for k in ('id', 'url', 'auth_required', 'position'))
                                      for p in reversed(state['notice_popups'])],
            'urls': []}


@route('GET', API, '/sp/notifications/new_count')
def new_count(req):
    unread = sum(1 for n in state['notifications'] if n['account'] == req.account['id'] and not n['read'])
    old = version(req.query.get('version') or '0') < version(state['minimum_version'])
    return {'notification_count': unread, 'has_new_notification': unread > 0, 'alert': old,
            'alert_message': 'This version of the app is no longer supported. Update it to go on.' if old else None,
            'update_url': UPDATE_URL if old else None}


# The notification center: the account's pending manager invitations and its notifications, newest
# first; listing them marks them read
@route('GET', API, '/sp/notifications')
def notifications(req):
    invitations = [{'id': m['id'], 'key': 'invitation', 'created_at': m['updated_at'], 'is_new': not m['deferred'],
                    'actor': profile(account_by_id(m['inviter'])) if m.get('inviter') else None,
                    'message': '%s invited you to manage %s.' % (
                        account_by_id(m['inviter'])['name'] if m.get('inviter') else 'A channel',
                        channel_by_id(m['channel_id'])['name']),
                    'scheme': 'storychannel://account/invitations'}
                   for m in state['members'] if m['account'] == req.account['id'] and m['status'] == 'invited']
    mine = [n for n in state['notifications'] if n['account'] == req.account['id']]
    out = [dict([(k, v) for k, v in n.items() if k not in ('account', 'read')], is_new=not n['read']) for n in mine]
    for n in mine:
        n['read'] = True
    return {'invitations': invitations, 'notifications': out}


# The service's states, set by the operator (stdin commands): maintenance (every API call answers 503
# with the notice the app shows), an app version below the minimum, and the web pages' hosts down
def service_state(req):
    if state['maintenance'] and req.host == API:
        fail = Fail(503, 'maintenance')
        fail.body = {'status': 503, 'title': 'Maintenance',
                     'message': 'The service is being maintained until 06:00. Please come back then.'}
        raise fail
    if state['down'] and req.host in WEB_HOSTS:
        raise Drop()


CHECKS.append(service_state)
COMMANDS['maintenance-start'] = lambda state: state.update(maintenance=True)
COMMANDS['maintenance-end'] = lambda state: state.update(maintenance=False)
COMMANDS['require-update'] = lambda state: state.update(minimum_version=RECENT_VERSION)
COMMANDS['pages-down'] = lambda state: state.update(down=True)
COMMANDS['pages-up'] = lambda state: state.update(down=False)
