package com.netease.cheers.profile.person.meta

/**
 * Data handed to the bottom bar holders (follow / chat); the holders read the user from the
 * page's PersonProfileViewModel, so it carries nothing itself.
 */
class PersonBottomUI
