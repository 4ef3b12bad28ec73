package com.telnevio.smartv3.model

/** What a sport record card shows: its title and time, and its figures (value, label) in spanCount columns. */
class SportRecordItemCommonData(val title: String, val time: String, val spanCount: Int, val contentList: List<Pair<String, String>>)
