# Web pages: the notices, help, terms, customer service and notice popup pages the app's WebViews
# show, as plain HTML with a title and the links the app catches. Run in server.py's namespace (see
# the end of server.py).
import html

SERVICE = 'service-api.example'  # the notices and the notice popups
WWW = 'www.channel.example'


def web_page(title, text='', links=(), form=''):
    """A plain HTML page: the title, a paragraph, links, each (href, text), and a form's HTML."""
    items = ''.join('<li><a href="%s">%s</a></li>' % (html.escape(href), html.escape(label)) for href, label in links)
    page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1><p>%s</p>'
            '<ul>%s</ul>%s</body></html>') % (html.escape(title), html.escape(title), html.escape(text), items, form)
    return Raw('text/html; charset=utf-8', page.encode())


def seed_web(state):
    state['notices'] = [  # newest first; created_at in milliseconds, as init_data's new tag carries it
        {'id': 2, 'type': K.storyplus, 'title': 'Scheduled posts', 'created_at': 1765929600000,
         'text': 'Posts can now be scheduled from 30 minutes to 30 days ahead.'},
        {'id': 1, 'type': K.storyplus, 'title': 'Welcome to channels', 'created_at': 1764547200000,
         'text': 'Open a channel, post to your subscribers and follow what they like.'}]
    state['notice_popups'] = []  # published by the operator (the popup command)


SEEDERS.append(seed_web)


def publish_popup(state):
    """The operator publishes a notice popup (the stdin command notice-popup): home shows it once."""
    popup_id = len(state['notice_popups']) + 1
    state['notice_popups'].append({'id': popup_id, 'url': 'https://%s/popups/%d' % (SERVICE, popup_id),
                                   'auth_required': False, 'position': 'center', 'title': 'Scheduled posts are here',
                                   'text': 'Schedule a post from the writing screen, up to 30 days ahead.'})


COMMANDS['notice-popup'] = publish_popup


# The notices (NoticeActivity): the list of the service's notices, or the one open_id names
@route('GET', SERVICE, '/{path}', auth=False)
def notices(req, path):
    if path != K.notices:
        raise Fail(404, 'No page /%s.' % path)
    query = '&'.join('%s=%s' % (k, v) for k, v in req.query.items() if k != 'open_id')
    shown = [n for n in state['notices'] if n['type'] == req.query.get(K.type)]
    notice = next((n for n in shown if str(n['id']) == req.query.get('open_id')), None)
    if notice is not None:
        return web_page(notice['title'], notice['text'], [('/%s?%s' % (K.notices, query), 'All notices')])
    return web_page('Notices', '%d notices' % len(shown),
                    [('/%s?%s&open_id=%d' % (K.notices, query, n['id']), n['title']) for n in shown])


@route('GET', SERVICE, '/popups/{popup_id}', auth=False)
def notice_popup(req, popup_id):
    popup = next((p for p in state['notice_popups'] if str(p['id']) == popup_id), None)
    if popup is None:
        raise Fail(404, 'No popup %s.' % popup_id)
    return web_page(popup['title'], popup['text'], [('storychannel://noticeweb/close', 'Close'),
                                                   ('storychannel://sideMenuOpen', 'Open the menu')])


# Help (HelpActivity): the help topics, or the one open_id names
HELPS = [('faq1', 'Creating a channel', 'A channel is created from the menu: a name, an id and a category.'),
         ('faq2', 'Scheduling posts', 'Choose the time on the writing screen; the post appears then.')]


@route('GET', 'ch-api.example', '/sp/helps', auth=False)
def helps(req):
    topic = next((h for h in HELPS if h[0] == req.query.get('open_id')), None)
    if topic is not None:
        return web_page(topic[1], topic[2], [('/sp/helps', 'All topics')])
    return web_page('Help', 'Topics', [('/sp/helps?open_id=' + h[0], h[1]) for h in HELPS])


# The context help pages (HelpWebActivity)
CONTEXT_HELP = {'account': 'Your account', 'newchannel': 'Creating a channel', 'channeledit': 'Editing a channel',
                'member': 'Channel managers', 'leave': 'Leaving a channel', 'bizinfo': 'Business information',
                'bizinfo_outlink': 'Business information terms'}


@route('GET', 'api.channel.example', '/m/help_{name}.html', auth=False)
def context_help(req, name):
    if name not in CONTEXT_HELP:
        raise Fail(404, 'No help page %s.' % name)
    return web_page(CONTEXT_HELP[name], 'How %s works.' % CONTEXT_HELP[name].lower())


# Terms, rules, privacy, open source notices and customer service (CSWebViewActivity, the agreement)
def fixed_page(host, path, title, text):
    route('GET', host, path, auth=False)(lambda req: web_page(title, text))


fixed_page(WWW, '/terms', 'Terms of service', 'These terms govern your use of the channel service.')
fixed_page(WWW, '/terms/rule', 'Operating rules', 'Posts must respect the law and other people.')
fixed_page(WWW, '/terms/privacy', 'Privacy policy agreement', 'We collect your e-mail address and name.')
fixed_page('corp.channel.example', '/ko/privacy', 'Privacy policy', 'How we keep and use what we collect.')
fixed_page('cdn.channel.example', '/osa/notice/93/1jdq7MgXdY/notice.html', 'Open source licences',
           'The open source software this app uses and its licences.')
fixed_page('support.channel.example', '/requests', 'Customer service', 'Ask us anything about your channel.')


# A restricted channel's page (the channel home's restriction bar opens its restriction_url)
@route('GET', WWW, '/policy/restrictions/{channel_id}', auth=False)
def restriction_page(req, channel_id):
    channel = channel_by_id(channel_id)
    return web_page('%s is restricted' % channel['name'], 'Restricted: %s.' % ', '.join(channel['restrictions']))

# Pages the in-app browser (WebViewActivity) opens: a post's link and the weblink link's page, whose
# script links call alert, confirm and window.close.
@route('GET', WWW, '/recipes/{name}', auth=False)
def recipe(req, name):
    return web_page('Rye bread', 'A rye loaf in four steps.', [('/recipes/sourdough', 'Sourdough')])


@route('GET', 'kakao.com', '/{name}', auth=False)
def web_link(req, name):
    return web_page('About channels', 'Channels bring your news to your subscribers.', [
        ("javascript:alert('Channels are free.')", 'Price'), ("javascript:confirm('Subscribe to the news?')", 'Subscribe'),
        ('javascript:window.close()', 'Close'), ('/%s' % name, 'Reload')])
