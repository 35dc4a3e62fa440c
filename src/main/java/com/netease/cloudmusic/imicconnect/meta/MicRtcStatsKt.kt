package com.netease.cloudmusic.imicconnect.meta
