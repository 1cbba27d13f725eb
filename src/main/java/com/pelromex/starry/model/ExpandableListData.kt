/*
 * Builds a fixed, ordered table of feed items grouped under three month labels, for a list whose
 * groups can be expanded. The only member is a computed property: each read runs the getter, which
 * creates a new map and new lists, fills them with hard-coded items and returns them. Keys are
 * taken by position from a small label list, and each group keeps its items in the order they were
 * added. Every item has a null src and a drawable resource as its id.
 */
package com.pelromex.starry.model

import com.pelromex.starry.R

object ExpandableListData {
    /**
     * With no backing field, each read rebuilds everything, so a caller's changes to one returned
     * map or list never show in the next read.
     */
    val data: LinkedHashMap<String, List<FeedItemsModel>>
        get() {
            // LinkedHashMap keeps insertion order, so iterating the keys yields the groups in the
            // order they are put in below; a HashMap would not guarantee that order.
            val expandableListDetail = LinkedHashMap<String, List<FeedItemsModel>>()

            // These strings are used only as map keys, picked by index 0, 1 and 2 below; they are
            // also the group labels callers read back.
            val januray = ArrayList<String>()
            januray.add("Januray 2020")
            januray.add("February 2020")
            januray.add("March 2020")

            val janurayList = ArrayList<FeedItemsModel>()
            // The id slot holds a drawable resource (img1 or img2) shared by many items, so it
            // does not tell items apart.
            janurayList.add(
                FeedItemsModel(
                    "Starry",
                    "Issue #13 Jan,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img1
                )
            )
            janurayList.add(
                FeedItemsModel(
                    "Stargazer",
                    "Issue #15 Jan,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img2
                )
            )
            janurayList.add(
                FeedItemsModel(
                    "Starry",
                    "Issue #19 Jan,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img1
                )
            )

            val februaryList = ArrayList<FeedItemsModel>()
            februaryList.add(
                FeedItemsModel(
                    "Stargazer",
                    "Issue #6 Feb,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img2
                )
            )
            februaryList.add(
                FeedItemsModel(
                    "Starry",
                    "Issue #12 Feb,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img1
                )
            )

            val marchList = ArrayList<FeedItemsModel>()
            marchList.add(
                FeedItemsModel(
                    "Starry",
                    "Issue #13 March,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img1
                )
            )
            marchList.add(
                FeedItemsModel(
                    "Stargazer",
                    "Issue #13 March,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img2
                )
            )
            // Every field of this item matches the first March item, so data-class equals treats
            // the two as equal, and a set or distinct() would merge them.
            marchList.add(
                FeedItemsModel(
                    "Starry",
                    "Issue #13 March,2020",
                    "The Acme Online team brings to you the Thirteenth edition os StarGazer, a newsltter that covers the highlights of IT",
                    null,
                    R.drawable.img1
                )
            )

            // Lists attach to labels only by position (0 to January's list, 1 to February's, 2 to
            // March's), so reordering the labels above would regroup the items under other titles.
            expandableListDetail[januray[0]] = janurayList
            expandableListDetail[januray[1]] = februaryList
            expandableListDetail[januray[2]] = marchList
            return expandableListDetail
        }
}
