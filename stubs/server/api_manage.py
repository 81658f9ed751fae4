# Managing a channel: its activity log, its managers (inviting, cancelling, dismissing, leaving) with
# the friends who may be invited to manage it, and the friends invited to follow it. Run in
# server.py's namespace (see the end of server.py).

LOG_PAGE = 3  # activity logs a page
LOG_CATEGORIES = [{'name': 'All activity', 'code': None}, {'name': 'Posts', 'code': 'post'},
                  {'name': 'Managers', 'code': 'member'}, {'name': 'Channel info', 'code': 'info'}]
FRIENDS = [(31, 'Ann'), (32, 'Ben'), (33, 'Cara'), (34, 'Dan')]  # Baker's friends, each an account


def add_log(state, channel_id, account, category, message, scheme=None, detail=None, days_ago=0):
    """A line of the channel's activity log, newest first."""
    state['log_seq'] = state.get('log_seq', 0) + 1
    when = (datetime.now(timezone.utc) - timedelta(days=days_ago)).isoformat(timespec='seconds')
    state['action_logs'].setdefault(channel_id, []).insert(0, {
        'id': state['log_seq'], 'account': account, 'category': category, 'type': category, 'message': message,
        'detail': detail, 'created_at': when, 'scheme': scheme})


def seed_manage(state):
    state.update({'action_logs': {}, 'recommended': {}})
    for account_id, name in FRIENDS:
        state['accounts'].append({'id': account_id, 'email': '%s@channel.example' % name.lower(), 'password': SEED_PASSWORD,
                                  'name': name, 'birthday': None, 'phone': None, 'secondary_email': None,
                                  'secondary_phone': None, 'created_at': now(), 'agreed': True, 'need_verify': False})
    state['friends'] = {2: [account_id for account_id, _ in FRIENDS] + [1]}
    add_member(state, 34, 12, 'manager', 'registered', inviter=2)  # Dan manages channel 12
    channel = state['channels'][12]
    add_log(state, 12, 2, 'info', 'Baker changed the status message.', 'storychannel://channels/12/settings',
            {'title': 'Status message', 'text': channel['status_message']}, days_ago=3)
    for i, post in enumerate(reversed(state['posts'][12])):  # oldest first
        add_log(state, 12, 2, 'post', 'Baker posted "%s".' % post['activity_title'],
                'storychannel://channels/12/activities/' + post['id'], days_ago=2 - i // 2)
    add_log(state, 12, 2, 'member', 'Baker invited Owner to manage the channel.')


SEEDERS.append(seed_manage)


def member_id(channel_id, account_id):
    return next((m['id'] for m in state['members'] if m['channel_id'] == channel_id and m['account'] == account_id), None)


def manager_json(req, member):
    return dict(member_json(member), relationship='S' if member['account'] == req.account['id'] else 'N')


# The activity log: by category and manager (0: all), newest first, paged after since, grouped by day
@route('GET', API, '/sp/profiles/{channel_id}/action_logs')
def action_logs(req, channel_id):
    channel = managed_channel(req, channel_id)
    logs = [log for log in state['action_logs'].get(channel['id'], [])
            if req.query.get('category') in (None, '', log['category'])
            and req.query.get('member_id') in (None, '', '0', str(member_id(channel['id'], log['account'])))]
    grouped = {}
    for log in listing(req, logs, req.query.get('since'), LOG_PAGE):
        grouped.setdefault(log['created_at'][:10], []).append(
            dict((k, v) for k, v in log.items() if k not in ('account', 'category')))
    managers = [m for m in state['members'] if m['channel_id'] == channel['id'] and m['status'] == 'registered']
    return {'grouped_logs': grouped, 'categories': LOG_CATEGORIES,
            'members': [{'id': 0, 'name': 'All managers'}] + [manager_json(req, m) for m in managers]}


# The channel's managers: the master and the managers, then those invited
@route('GET', API, '/sp/profiles/{channel_id}/members')
def channel_members(req, channel_id):
    channel = managed_channel(req, channel_id)
    members = [m for m in state['members'] if m['channel_id'] == channel['id']]
    return [manager_json(req, m) for m in sorted(members, key=lambda m: m['status'] != 'registered')]


def channel_member(channel, member_id, status):
    member = next((m for m in state['members'] if str(m['id']) == str(member_id) and m['channel_id'] == channel['id']
                   and m['status'] == status and m['role'] != 'master'), None)
    if member is None:
        raise Fail(404, 'There is no such manager or invitation.')
    return member


@route('POST', API, '/sp/profiles/{channel_id}/members/invite/cancel')
def cancel_invitation(req, channel_id):
    channel = managed_channel(req, channel_id)  # any manager (MembersAdapter offers it to each)
    member = channel_member(channel, req.form.get('member_id'), 'invited')
    state['members'].remove(member)
    add_log(state, channel['id'], req.account['id'], 'member',
            '%s cancelled the invitation of %s.' % (req.account['name'], member['name']))


@route('POST', API, '/sp/profiles/{channel_id}/members/dismiss')
def dismiss_manager(req, channel_id):
    channel = managed_channel(req, channel_id, master=True)
    member = channel_member(channel, req.form.get('member_id'), 'registered')
    state['members'].remove(member)
    add_log(state, channel['id'], req.account['id'], 'member', '%s dismissed %s.' % (req.account['name'], member['name']))


@route('POST', API, '/sp/profiles/{channel_id}/members/leave')
def leave_channel(req, channel_id):
    channel = managed_channel(req, channel_id)
    member = member_of(req.account, channel['id'])
    if member['role'] == 'master':
        raise Fail(400, 'The master cannot leave the channel.')
    state['members'].remove(member)
    add_log(state, channel['id'], req.account['id'], 'member', '%s left the channel.' % req.account['name'])


def friends(req):
    return [account_by_id(account_id) for account_id in state['friends'].get(req.account['id'], [])]


# Inviting a manager: the master's friends, and who is already invited or a manager
@route('GET', API, '/sp/friends/member_candidates/{channel_id}')
def member_candidates(req, channel_id):
    channel = managed_channel(req, channel_id, master=True)
    out = []
    for friend in friends(req):
        member = next((m for m in state['members'] if m['channel_id'] == channel['id'] and m['account'] == friend['id']), None)
        out.append(dict(profile(friend), already_invited=member is not None and member['status'] == 'invited',
                        already_member=member is not None and member['status'] == 'registered'))
    return out


def friend_id(req, field, message):
    value = req.form.get(field) or ''
    if not value.isdigit() or int(value) not in state['friends'].get(req.account['id'], []):
        raise Fail(400, message)
    return int(value)


@route('POST', API, '/sp/profiles/{channel_id}/members/invite')
def invite_manager(req, channel_id):
    channel = managed_channel(req, channel_id, master=True)
    invitee = friend_id(req, 'invitee_id', 'Only friends can be invited to manage the channel.')
    if member_id(channel['id'], invitee) is not None:
        raise Fail(400, 'This friend is already a manager or invited.')
    member = add_member(state, invitee, channel['id'], 'manager', 'invited', inviter=req.account['id'])
    add_log(state, channel['id'], req.account['id'], 'member',
            '%s invited %s to manage the channel.' % (req.account['name'], member['name']))


# Inviting friends to follow the channel: who already follows it, and who was invited
@route('GET', API, '/friends_to_recommend_story_channel/{channel_id}')
def friends_to_follow(req, channel_id):
    channel = managed_channel(req, channel_id)
    followers = set(f['profile']['id'] for f in state['followers'].get(channel['id'], []))
    invited = state['recommended'].get(channel['id'], set())
    return [dict(profile(friend), following_storyplus=friend['id'] in followers, already_recommended=friend['id'] in invited)
            for friend in friends(req)]


@route('POST', API, '/sp/profiles/{channel_id}/followers/invite')
def invite_follower(req, channel_id):
    channel = managed_channel(req, channel_id)
    friend = friend_id(req, 'friend_profile_id', 'Only friends can be invited to follow the channel.')
    state['recommended'].setdefault(channel['id'], set()).add(friend)
