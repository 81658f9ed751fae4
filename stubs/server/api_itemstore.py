# The item store library's server (com.kakao.itemstore.ItemStore): the /item_store catalog, item
# box, events, coupons and gift boxes, the /digital_item tab and my-items calls, and a billing
# stand-in for /pay and the SMS test purchase that always answers unpaid, so no purchase completes.
# One catalog and one item box, kept in memory. Calls carry the caller's app key (api_emoticon.py's
# app_key). An error the store reports with HTTP 200 comes in the body: {"status": <negative>,
# "message": ...}. Run in server.py's namespace (see the end of server.py).
import json

ITEM_STORE = 'item-store.example'
END_2027 = int(datetime(2027, 12, 31, tzinfo=timezone.utc).timestamp())  # when the items' use ends
END_EVENT = int(datetime(2027, 1, 31, tzinfo=timezone.utc).timestamp())  # when the event ends
NOT_FREE = -1001  # body status: the free-item grant asked for an item that is not free


def store_item(item_id, title, kind, sale, categories, price='', original_price='', event_period=''):
    return {'id': item_id, 'title': title, 'kind': kind, 'sale': sale, 'categories': categories, 'price': price,
            'original_price': original_price, 'event_period': event_period, 'version': '1', 'expires': END_2027}


STORE_ITEMS = [store_item('4500001', 'Baker Bear', 'emoticon', 'free', ['hot', 'new']),
               store_item('4500002', 'Mill Cat', 'emoticon', 'paid', ['hot', 'sale'], '$1.99', '$2.99'),
               store_item('4500003', 'Flower Fairy', 'emoticon', 'event', ['event', 'new'],
                          event_period='Until 2027-01-31'),
               store_item('4500004', 'Night Sky', 'theme', 'paid', ['new'], '$0.99'),
               store_item('4500005', 'Corner Fox', 'emoticon', 'paid', ['new'], '$1.49')]


def seed_item_store(state):
    state['item_store'] = {
        'items': dict((i['id'], dict(i)) for i in STORE_ITEMS),
        # the item box: what the user holds, a gift with the giver's name
        'item_box': [{'id': 1, 'item_id': '4500003', 'who': None}, {'id': 2, 'item_id': '4500002', 'who': None},
                     {'id': 3, 'item_id': '4500004', 'who': 'Ann'}],
        'sent_box': [{'id': 1, 'item_id': '4500002', 'who': 'Ben'}],  # gifts the user sent
        'tab': ['4500003', '4500002'],  # the emoticon tab's order
        'events': {},  # item id: the entrant's name and address
        'coupons': {'BAKERY2027': {'item_id': '4500001', 'used': False}},
        'payments': {},  # pay id: item id, user, paid (never)
        'next_id': 4,
    }


SEEDERS.append(seed_item_store)


def store():
    return state['item_store']


def catalog_item(item_id):
    item = store()['items'].get(item_id)
    if item is None:
        raise Fail(404, 'There is no item %s.' % item_id)
    return item


def category_json(i):
    return {'item_id': i['id'], 'title': i['title'], 'name': 'Channel Friends', 'desc': 'An %s item' % i['kind'],
            'badge': 'NEW' if 'new' in i['categories'] else '', 'price': i['price'],
            'original_price': i['original_price'], 'title_image': '%s.title.png' % i['id'],
            'duration': 'Until 2027-12-31', 'event_period': i['event_period'], 'item_type': 'STICKER'}


def category_list(items, start=0, count=None):
    end = len(items) if count is None else start + count
    return {'items': [category_json(i) for i in items[start:end]], 'eof': end >= len(items), 'total': len(items)}


def items_of(kind=None, category=None):
    return [i for i in store()['items'].values()
            if (kind is None or i['kind'] == kind) and (category is None or category in i['categories'])]


def owned(item_id):
    return any(e['item_id'] == item_id for e in store()['item_box'])


def grant(item_id, who=None):
    s = store()
    if owned(item_id):
        return
    s['item_box'].append({'id': s['next_id'], 'item_id': item_id, 'who': who})
    s['next_id'] += 1
    if catalog_item(item_id)['kind'] == 'emoticon' and item_id not in s['tab']:
        s['tab'].insert(0, item_id)


def store_call(path):
    """A GET route on the item store host that asks for the caller's app key."""
    def add(handler):
        def checked(req, **parts):
            app_key(req)
            return handler(req, **parts)
        return route('GET', ITEM_STORE, path, auth=False)(checked)
    return add


@store_call('/item_store/properties')
def store_properties(req):
    return {'image_url': 'https://%s/images' % ITEM_STORE, 'currency': 'USD', 'timestamp': int(time.time()),
            'embedded_items': {}, 'messages': {'empty_list': 'No items yet.', 'empty_itembox': 'Your item box is empty.'},
            'titles': {'itemstore': 'Item Store', 'itembox': 'Item Box', 'giftbox': 'Gift Box'}}


@store_call('/item_store/banner')
def store_banners(req):
    banner = lambda i: {'item_id': i['id'], 'title': i['title'], 'banner_url': '%s.banner.png' % i['id'],
                        'item_type': i['kind']}
    return {'top_banners': [banner(i) for i in items_of(category='event')],
            'middle_banners': [banner(i) for i in items_of(category='sale')]}


@store_call('/item_store/recommend')
def store_recommend(req):
    return dict((name, [category_json(i) for i in items_of(category=c)])
                for name, c in (('special', 'hot'), ('event', 'event'), ('new', 'new'), ('md', 'sale')))


@store_call('/item_store/my_recommend')
def store_my_recommend(req):
    return category_list([i for i in items_of('emoticon') if not owned(i['id'])])


@store_call('/item_store/emoticons/{start}/{count}')
def store_emoticons(req, start, count):
    return category_list(items_of('emoticon'), int(start), int(count))


@store_call('/item_store/search')
def store_search(req):
    words = (req.query.get('type') or '').lower()
    found = [i for i in store()['items'].values() if words and words in i['title'].lower()]
    return {'emoticons': [category_json(i) for i in found if i['kind'] == 'emoticon'],
            'themes': [category_json(i) for i in found if i['kind'] == 'theme']}


@store_call('/item_store/free/{item_id}')
def store_free(req, item_id):
    item = catalog_item(item_id)
    if item['sale'] not in ('free', 'event'):
        return {'status': NOT_FREE, 'message': '%s is not free.' % item['title']}
    grant(item_id)
    return {'status': 0}


@store_call('/item_store/itembox/{kind}')
def store_item_box(req, kind):
    entries = [(e, catalog_item(e['item_id'])) for e in store()['item_box']]
    entry = lambda e, i: {'id': e['id'], 'item_id': i['id'], 'title': i['title'], 'name': 'Channel Friends',
                          'duration': 'Until 2027-12-31', 'dw_title': 'Download', 'version': i['version'],
                          'title_image': '%s.title.png' % i['id']}
    return {'empty_title': 'Your item box is empty.', 'valid_items': [entry(e, i) for e, i in entries if i['kind'] == kind],
            'expired_items': []}


@store_call('/item_store/event')
def store_events(req):
    return category_list(items_of(category='event'))


@store_call('/item_store/event_callback/get/{item_id}')
def store_event_info(req, item_id):
    catalog_item(item_id)
    entrant = store()['events'].get(item_id, {})
    return {'name': entrant.get('name', ''), 'address': entrant.get('address', ''), 'end_at': END_EVENT}


@store_call('/item_store/event_callback/set/{item_id}')
def store_set_event_info(req, item_id):
    if catalog_item(item_id)['sale'] != 'event':
        raise Fail(400, 'Item %s has no event.' % item_id)
    store()['events'][item_id] = {'name': req.query.get('name', ''), 'address': req.query.get('address', '')}
    return {'status': 0}


@store_call('/item_store/coupon/{code}')
def store_coupon(req, code):
    coupon = store()['coupons'].get(code)
    if coupon is None or coupon['used']:
        raise Fail(400, 'The coupon %s is not valid.' % code)
    coupon['used'] = True
    grant(coupon['item_id'])
    return {'item_id': coupon['item_id']}


def gift_box(entries):
    items = [{'id': e['id'], 'item_id': e['item_id'], 'title': catalog_item(e['item_id'])['title'], 'who': e['who'],
              'item_type': catalog_item(e['item_id'])['kind'], 'duration': 'Until 2027-12-31',
              'title_image': '%s.title.png' % e['item_id']} for e in entries]
    return {'total': len(items), 'items': items}


@store_call('/item_store/giftbox/received')
def store_gifts_received(req):
    return gift_box([e for e in store()['item_box'] if e['who']])


@store_call('/item_store/giftbox/sent')
def store_gifts_sent(req):
    return gift_box(store()['sent_box'])


@store_call('/item_store/{kind}/{item_id}')
def store_item_detail(req, kind, item_id):
    i = catalog_item(item_id)
    if i['kind'] != kind:
        raise Fail(404, 'Item %s is no %s.' % (item_id, kind))
    detail = category_json(i)
    detail.update({'type': 'download' if owned(item_id) else i['sale'], 'preview_num': 6,
                   'preview_url': 'https://%s/dw/%s.emot_##.png' % (ITEM_STORE, item_id),
                   'buy_btn': 'Buy' if i['sale'] == 'paid' else '', 'gift_btn': 'Gift'})
    return detail


@store_call('/item_store/{category}/{kind}/{start}/{count}')
def store_category(req, category, kind, start, count):
    return category_list(items_of(kind, category), int(start), int(count))


def tab_items(ids):
    return [{'item_id': i, 'item_version': catalog_item(i)['version'], 'expired_at': catalog_item(i)['expires'],
             'available_to_buy': catalog_item(i)['sale'] != 'event'} for i in ids if owned(i)]


@store_call('/digital_item/resources/{item_id}')
def store_resources(req, item_id):
    i = catalog_item(item_id)
    if not owned(item_id):
        raise Fail(403, 'Item %s is not in the item box.' % item_id)
    return {'type': 'STICKER', 'version': i['version'], 'expired_at': i['expires'], 'pack_size': 6 * 1024, 'count': 6}


@store_call('/digital_item/check_tab')
def store_check_tab(req):
    return {'now': int(time.time()), 'tab_items': tab_items(json.loads(req.query.get('item_ids') or '[]'))}


@store_call('/digital_item/edit_tab')
def store_edit_tab(req):
    ids = json.loads(req.query.get('item_ids') or '[]')
    s = store()
    s['tab'] = [i for i in ids if i in s['tab']] + [i for i in s['tab'] if i not in ids]
    return {'status': 0}


@store_call('/digital_item/my_items')
def store_my_items(req):
    return {'now': int(time.time()), 'my_items': tab_items(store()['tab'])}


@store_call('/digital_item/remove_item/{box}/{entry_id}')
def store_remove(req, box, entry_id):
    s = store()
    key = {'itembox': 'item_box', 'sentbox': 'sent_box'}.get(box)
    entry = next((e for e in s.get(key) or [] if e['id'] == int(entry_id)), None)
    if entry is None:
        raise Fail(404, 'There is no entry %s in the %s.' % (entry_id, box))
    s[key].remove(entry)
    if key == 'item_box' and not owned(entry['item_id']) and entry['item_id'] in s['tab']:
        s['tab'].remove(entry['item_id'])
    return {'status': 0}


# The billing stand-in: payments are started and their terms shown, but none is ever paid.
@store_call('/pay/initiate/{item_id}/{user_id}')
def pay_initiate(req, item_id, user_id):
    if catalog_item(item_id)['sale'] != 'paid':
        raise Fail(400, 'Item %s is not for sale.' % item_id)
    s = store()
    pay_id = s['next_id']
    s['next_id'] += 1
    s['payments'][pay_id] = {'item_id': item_id, 'user': int(user_id), 'paid': False}
    return {'pay_id': pay_id, 'need_agree': True, 'need_auth': False, 'pay_code': 'unpaid'}


@store_call('/pay/payment_terms_agree')
def pay_terms(req):
    return {'short_terms': 'Payments go through the billing service; this one takes none.',
            'link': 'https://www.channel.example/terms'}


@route('POST', ITEM_STORE, '/pay/complete/{pay_id}', auth=False)
def pay_complete(req, pay_id):
    app_key(req)
    if int(pay_id) not in store()['payments']:
        raise Fail(404, 'There is no payment %s.' % pay_id)
    raise Fail(402, 'Payment %s is unpaid: the billing service took no payment.' % pay_id)


@store_call('/notice/pay/{item_id}/{user_id}/{currency}/{price}/{fee}')
def pay_sms_test(req, item_id, user_id, currency, price, fee):
    catalog_item(item_id)
    raise Fail(402, 'The SMS purchase of %s is unpaid: the billing service took no payment.' % item_id)
