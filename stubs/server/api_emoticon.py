# The emoticon library's server (com.kakao.emoticon.net.Api): the config, which names where item
# resources are served and grants reading them for a while, and the item resource downloads,
# signed by that grant. The items' files are plain placeholder images the server builds. Run in
# server.py's namespace (see the end of server.py).
import hashlib
import hmac

EMOTICON_API = 'emoticon-api.example'
EMOTICON_RESOURCES = '/v1/emoticon/resources'  # + /<item id>/<file>
GRANT_SECONDS = 3600  # how long a config's resource grant holds
GRANT_KEY = secrets.token_bytes(16)  # signs the grants; changes with each server run
STICKER = 3  # EmoticonType.STICKER: a still PNG per resource


def emoticon(item_id, title, rgb, count=6, sub_type=STICKER, version=1):
    return {'id': item_id, 'title': title, 'rgb': rgb, 'count': count, 'item_sub_type': sub_type, 'version': version}


EMOTICONS = dict((e['id'], e) for e in [emoticon('4400001', 'Bakery Friends', (0xD9, 0x8C, 0x3F)),
                                        emoticon('4400002', 'Morning Smiles', (0x4F, 0x9D, 0xD9))])


def emoticon_decorator(item_id, resource_id, text='(emoticon)'):
    """A text decorator that shows one resource of an emoticon item (DecoratorEmoticonModel reads
    the item fields beside type and text)."""
    e = EMOTICONS[item_id]
    return {K.type: 'emoticon', K.text: text, 'type': 'emoticon', 'text': text, 'item_id': item_id,
            'resource_id': resource_id, 'item_sub_type': e['item_sub_type'], 'item_version': e['version']}


def grant_signature(credential, path, expires):
    return hmac.new(GRANT_KEY, ('%s:%s:%s' % (credential, path, expires)).encode(), hashlib.sha256).hexdigest()


def app_key(req):
    value = req.headers.get('Authorization') or ''
    if not value.startswith('KakaoAK ') or not value[len('KakaoAK '):].strip():
        raise Fail(401, 'The app key is missing.')


@route('GET', EMOTICON_API, '/v1/emoticon/config', auth=False)
def emoticon_config(req):
    app_key(req)
    credential, expires = secrets.token_hex(8), int(time.time()) + GRANT_SECONDS
    return {'host': 'https://' + EMOTICON_API, 'base': EMOTICON_RESOURCES,
            'auth': {'path': EMOTICON_RESOURCES, 'expires': expires, 'credential': credential,
                     'signature': grant_signature(credential, EMOTICON_RESOURCES, expires)}}


EMOTICON_FILE = re.compile(r'^(?:(emot|thum)_(\d{3})\.png|icon_on\.png|icon_off\.png|title\.png)$')


@route('GET', EMOTICON_API, EMOTICON_RESOURCES + '/{item_id}/{name}', auth=False)
def emoticon_resource(req, item_id, name):
    """A file of an item, read with a config's grant: 410 once the grant has expired (the app then
    asks for a new config), 403 for a grant the server did not sign."""
    q = req.query
    if not req.path.startswith(q.get('path') or '/none') or not hmac.compare_digest(
            grant_signature(q.get('credential'), q.get('path'), q.get('expires')), q.get('signature') or ''):
        raise Fail(403, 'The resource grant is not valid.')
    if int(q.get('expires') or 0) <= time.time():
        raise Fail(410, 'The resource grant has expired.')
    e = EMOTICONS.get(item_id)
    match = EMOTICON_FILE.match(name)
    if e is None or match is None or (match.group(2) and not 1 <= int(match.group(2)) <= e['count']):
        raise Fail(404, 'No file %s of item %s.' % (name, item_id))
    if match.group(1):
        size, rgb = (160 if match.group(1) == 'emot' else 80), shade(e['rgb'], int(match.group(2)))
    else:
        size, rgb = 60, e['rgb'] if name != 'icon_off.png' else (0xB0, 0xB0, 0xB0)
    return Raw('image/png', png(size, size, rgb))


# The keyboard's calls (EmoticonKeyboardExample's): the featured items, an account's items and tab order,
# and the usage log. A connected account sends its sign-in token as LKA (IdpType.KAKAO_V1).
def seed_emoticon_keyboard(state):
    state['emoticon_items'] = {1: ['4400002'], 2: ['4400002', '4400001']}  # account id: its items, in tab order
    state['emoticon_logs'] = []  # the usage log lines sent, with the account id or None


SEEDERS.append(seed_emoticon_keyboard)


def emoticon_json(e):
    return {'id': e['id'], 'title': e['title'], 'item_sub_type': e['item_sub_type'], 'version': e['version'],
            'resource_count': e['count']}


def emoticon_account(req):
    """The account of the LKA token, None without one; 401 for a token the server did not issue."""
    token = req.headers.get('LKA')
    if not token:
        return None
    entry = state['access'].get(token)
    if entry is None or entry['expires'] < time.time():
        raise Fail(401, 'The account token is wrong or expired.')
    return account_by_id(entry['account'])


@route('GET', EMOTICON_API, '/v1/emoticon/featured', auth=False)
def emoticon_featured(req):
    app_key(req)
    return {'items': [emoticon_json(e) for e in EMOTICONS.values()], 'hash_tags': ['bakery', 'smile']}


@route('GET', EMOTICON_API, '/v1/emoticon/my_items', auth=False)
def emoticon_my_items(req):
    app_key(req)
    account = emoticon_account(req)
    ids = state['emoticon_items'].get(account['id'], []) if account else []
    reply = {'id': str(account['id']) if account else '', 'logged_in': account is not None,
             'items': [emoticon_json(EMOTICONS[i]) for i in ids]}
    if req.query.get('include') == 'talk_tab':
        reply['keyboard'] = {'tab_item_ids': ids}
    return reply


@route('POST', EMOTICON_API, '/v1/emoticon/logs', auth=False)
def emoticon_logs(req):
    app_key(req)
    account = emoticon_account(req)
    lines = [line for line in (req.form.get('logs') or '').split('\n') if line.strip()]
    state['emoticon_logs'].extend((account['id'] if account else None, line) for line in lines)
    return {'count': len(lines)}


def seed_emoticon_comment(state):
    """Cleo answers the link post (12.3) with an emoticon: a comment whose first decorator is one
    (api_article.py's comments, seeded before this file's)."""
    post = [p for p in state['posts'][12] if p['id'] == '12.3'][0]
    add_comment(state, 12, post, person(103, 'Cleo'), 'Yum!',
                [emoticon_decorator('4400001', 3), {K.type: 'text', K.text: 'Yum!'}])
    refresh(12, post, state)


SEEDERS.append(seed_emoticon_comment)
