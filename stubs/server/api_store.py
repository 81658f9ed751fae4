# The sticker store (Api.DigitalItemService and the item CDN): the catalog of free sticker packs,
# each pack's detail, the free-item grant, its resource info, the daily tab check, and the files of
# each pack (title image, tab icons, sticker images and the zip the app unpacks), which the server
# builds as plain placeholder images. Run in server.py's namespace (see the end of server.py).
import io
import re
import zipfile
from datetime import date

ITEM_CDN = 'item-cdn.example'  # the pack download host (https)
STORE_IMAGES = 'story-item.cdn.example'  # the store's image host (http); the same /dw/ tree
STICKERS_PER_PACK = 12


def epoch(day):
    return int(datetime(day.year, day.month, day.day, tzinfo=timezone.utc).timestamp())


def pack(item_id, title, rgb, expires=date(2027, 12, 31)):
    return {'id': item_id, 'title': title, 'rgb': rgb, 'version': '1.0.0.1', 'expires': epoch(expires)}


# The packs the app seeds at first start (StoreManager.defaultItemIds), then the newer ones; the
# store lists the newest first. Food Holic's use period ended, so it is no longer handed out.
DEFAULT_PACKS = [pack('SS01001', 'Muji and Friends', (0xF4, 0xB4, 0x00)),
                 pack('SS01002', 'Office Life', (0x3F, 0x6E, 0xB5)),
                 pack('SS01003', 'Face Edition', (0xE5, 0x73, 0x73)),
                 pack('SS01004', 'Frodo and Friends', (0x6D, 0x9F, 0x3A)),
                 pack('SS01005', 'Food Holic', (0xA0, 0x52, 0x2D), expires=date(2026, 11, 30))]
NEW_PACKS = [pack('SS03%03d' % (i + 1), '%s Shapes' % word, rgb) for i, (word, rgb) in enumerate([
    ('Crimson', (0xB0, 0x1E, 0x3A)), ('Coral', (0xFF, 0x7F, 0x50)), ('Amber', (0xFF, 0xBF, 0x00)),
    ('Lemon', (0xE8, 0xD8, 0x3A)), ('Lime', (0x7C, 0xC4, 0x2E)), ('Mint', (0x3E, 0xB4, 0x89)),
    ('Teal', (0x00, 0x80, 0x80)), ('Sky', (0x5D, 0xAD, 0xE2)), ('Navy', (0x1F, 0x2F, 0x6B)),
    ('Indigo', (0x4B, 0x3C, 0xA0)), ('Violet', (0x8E, 0x44, 0xAD)), ('Plum', (0x8E, 0x45, 0x85)),
    ('Rose', (0xE0, 0x6C, 0x9F)), ('Olive', (0x80, 0x80, 0x20)), ('Slate', (0x5A, 0x67, 0x78)),
    ('Cocoa', (0x6B, 0x42, 0x26)), ('Sand', (0xC2, 0xB2, 0x80)), ('Ruby', (0x9B, 0x11, 0x1E)),
    ('Forest', (0x22, 0x8B, 0x22)), ('Denim', (0x15, 0x60, 0xBD))])]


def seed_store(state):
    state['packs'] = dict((p['id'], dict(p)) for p in DEFAULT_PACKS + NEW_PACKS)
    state['pack_order'] = [p['id'] for p in reversed(NEW_PACKS)] + [p['id'] for p in DEFAULT_PACKS]
    state['grants'] = []  # (account id, pack id): the free packs each account has taken


SEEDERS.append(seed_store)


def release_stickers(state):
    """The store publishes a new version of every pack (the stdin command release-stickers)."""
    for p in state['packs'].values():
        major, last = p['version'].rsplit('.', 1)
        p['version'] = '%s.%d' % (major, int(last) + 1)


COMMANDS['release-stickers'] = release_stickers


def pack_by_id(item_id):
    p = state['packs'].get(item_id)
    if p is None:
        raise Fail(404, 'There is no sticker pack %s.' % item_id)
    return p


def expired(p):
    return p['expires'] <= time.time()


def duration(p):
    return 'Until %s' % datetime.fromtimestamp(p['expires'], timezone.utc).strftime('%Y-%m-%d')


def pack_item(p):
    """A pack as the app reads CategoryItem."""
    return {'item_id': p['id'], 'title': p['title'], 'name': 'Channel Stickers', 'desc': '%d stickers' % STICKERS_PER_PACK,
            'badge': '', 'price': '', 'title_image': '%s.title.png' % p['id'], 'duration': duration(p),
            'item_type': 'STICKER'}


# The store list, newest first; packs past their use period are not on sale
@route('GET', API, '/store/emoticons/{start}/{count}')
def store_list(req, start, count):
    packs = [pack_item(state['packs'][i]) for i in state['pack_order'] if not expired(state['packs'][i])]
    start, count = int(start), int(count)
    return {'items': packs[start:start + count], 'eof': start + count >= len(packs), 'total': len(packs)}


@route('GET', API, '/store/emoticon/{item_id}')
def store_detail(req, item_id):
    p = pack_by_id(item_id)
    out = pack_item(p)
    out.update({'type': 'free', 'preview_url': '%s.thum_0##.png' % p['id'], 'play_url': '%s.emot_0##.png' % p['id'],
                'preview_num': STICKERS_PER_PACK})
    return out


# The free-item grant, asked before each download from the store (the sticker picker downloads the
# packs on the phone without it)
@route('GET', API, '/store/free/{item_id}')
def store_free(req, item_id):
    p = pack_by_id(item_id)
    if expired(p):
        raise Fail(410, 'This sticker pack is no longer available.')
    if (req.account['id'], p['id']) not in state['grants']:
        state['grants'].append((req.account['id'], p['id']))


@route('GET', API, '/store/resources/{item_id}')
def store_resources(req, item_id):
    p = pack_by_id(item_id)
    if expired(p):
        raise Fail(410, 'This sticker pack is no longer available.')
    size = sum(len(pack_file(p, name).data) for name in
               ('%s.icon_on_android.png' % p['id'], '%s.icon_off_android.png' % p['id'], '%s.file_pack.zip' % p['id']))
    return {'type': 'STICKER', 'version': p['version'], 'expired_at': p['expires'], 'pack_size': size,
            'count': STICKERS_PER_PACK}


# The daily check of the packs on the phone (form item_ids=[id,id,...]): each known pack's version
# and end of use; an expired_at of 0 would mean expired for good
@route('POST', API, '/store/check_tab')
def store_check_tab(req):
    ids = [i for i in (req.form.get('item_ids') or '').strip('[]').split(',') if i in state['packs']]
    return {'now': int(time.time()), 'tab_items': [
        {'item_id': i, 'item_version': state['packs'][i]['version'], 'expired_at': state['packs'][i]['expires'],
         'available_to_buy': not expired(state['packs'][i])} for i in ids]}


# The pack files, built once per pack version: a solid shape per sticker, shaded apart
FILES = {}
FILE_NAME = re.compile(r'^(\w+)\.(title\.png|icon_on_android\.png|icon_off_android\.png|file_pack\.zip|'
                       r'(thum|emot)_0(\d\d)\.png)$')


def shade(rgb, index):
    return tuple(min(255, c + (255 - c) * index // (STICKERS_PER_PACK + 4)) for c in rgb)


def pack_file(p, name):
    key = (p['id'], p['version'], name)
    if key not in FILES:
        kind = FILE_NAME.match(name).group(2)
        if kind == 'file_pack.zip':
            out = io.BytesIO()
            with zipfile.ZipFile(out, 'w') as z:
                for n in range(1, STICKERS_PER_PACK + 1):
                    for prefix in ('thum', 'emot'):
                        entry = '%s.%s_0%02d.png' % (p['id'], prefix, n)
                        z.writestr(entry, pack_file(p, entry).data)
            FILES[key] = Raw('application/zip', out.getvalue())
        else:
            size, rgb = {'title.png': (120, p['rgb']), 'icon_on_android.png': (60, p['rgb']),
                         'icon_off_android.png': (60, (0xB0, 0xB0, 0xB0))}.get(kind, (None, None))
            if size is None:
                number = int(FILE_NAME.match(name).group(4))
                if not 1 <= number <= STICKERS_PER_PACK:
                    raise Fail(404, 'No file %s.' % name)
                size, rgb = (80 if kind.startswith('thum') else 160), shade(p['rgb'], number)
            FILES[key] = Raw('image/png', png(size, size, rgb))
    return FILES[key]


def cdn_file(name):
    match = FILE_NAME.match(name)
    if match is None or match.group(1) not in state['packs']:
        raise Fail(404, 'No file %s.' % name)
    return pack_file(state['packs'][match.group(1)], name)


@route('GET', ITEM_CDN, '/dw/{name}', auth=False)
def item_cdn(req, name):
    return cdn_file(name)


@route('GET', STORE_IMAGES, '/dw/{name}', auth=False)
def store_image(req, name):
    return cdn_file(name)
