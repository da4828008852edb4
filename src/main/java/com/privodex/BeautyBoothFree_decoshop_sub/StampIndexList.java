/*
 * Holds the resource ids of thirteen stamp groups, each as a pair of parallel four-element arrays:
 * full-size stamp drawables and their small thumbnails. The entry at one index of a pair belongs
 * to one stamp, in both arrays. The arrays are public static and not final, so any code can
 * replace or change them for every reader.
 */
package com.privodex.BeautyBoothFree_decoshop_sub;

import com.privodex.BeautyBoothFree.R;

/**
 * The stamp pictures of each stamp group and, at the same positions, their thumbnails in the
 * shop's 4-column grid. A grid cell's position is the index of its stamp.
 */
public class StampIndexList {

	/**
	 * Four stamps fill exactly one row of the 4-column grid. For example, position 3 is row 0,
	 * column 3 (3 / 4 = 0, 3 % 4 = 3).
	 */
	public static Integer[] basic_stamp = { R.drawable.stamp_heart_01, R.drawable.stamp_heart_02, R.drawable.stamp_heart_03, R.drawable.stamp_heart_04 };
	public static Integer[] basic_stamp_ThumbIds = { R.drawable.stamp_heart_01_s, R.drawable.stamp_heart_02_s, R.drawable.stamp_heart_03_s, R.drawable.stamp_heart_04_s };

	/**
	 * Both arrays of a pair must grow together, so that every index still has both a picture and a
	 * thumbnail.
	 */
	public static Integer[] bubble_stamp = { R.drawable.stamp_bubble_01, R.drawable.stamp_bubble_02, R.drawable.stamp_bubble_03, R.drawable.stamp_bubble_04 };
	public static Integer[] bubble_stamp_ThumbIds = { R.drawable.stamp_bubble_01_s, R.drawable.stamp_bubble_02_s, R.drawable.stamp_bubble_03_s, R.drawable.stamp_bubble_04_s };

	/**
	 * Each thumbnail id names the picture's drawable with an _s suffix, which keeps each index
	 * matched by name.
	 */
	public static Integer[] princess_stamp = { R.drawable.stamp_princess_01, R.drawable.stamp_princess_02, R.drawable.stamp_princess_03, R.drawable.stamp_princess_04 };
	public static Integer[] princess_stamp_ThumbIds = { R.drawable.stamp_princess_01_s, R.drawable.stamp_princess_02_s, R.drawable.stamp_princess_03_s, R.drawable.stamp_princess_04_s };

	/**
	 * Entries are boxed Integer objects; passing one where an int resource id is expected unboxes
	 * it.
	 */
	public static Integer[] fashionista_stamp = { R.drawable.stamp_fashion_01, R.drawable.stamp_fashion_02, R.drawable.stamp_fashion_03, R.drawable.stamp_fashion_04 };
	public static Integer[] fashionista_stamp_ThumbIds = { R.drawable.stamp_fashion_01_s, R.drawable.stamp_fashion_02_s, R.drawable.stamp_fashion_03_s, R.drawable.stamp_fashion_04_s };

	/**
	 * Order within a group follows the _01 to _04 drawables. Reordering one array without the
	 * other changes which picture a thumbnail stands for.
	 */
	public static Integer[] black_stamp = { R.drawable.stamp_black_01, R.drawable.stamp_black_02, R.drawable.stamp_black_03, R.drawable.stamp_black_04 };
	public static Integer[] black_stamp_ThumbIds = { R.drawable.stamp_black_01_s, R.drawable.stamp_black_02_s, R.drawable.stamp_black_03_s, R.drawable.stamp_black_04_s };

	public static Integer[] white_stamp = { R.drawable.stamp_white_01, R.drawable.stamp_white_02, R.drawable.stamp_white_03, R.drawable.stamp_white_04 };
	public static Integer[] white_stamp_ThumbIds = { R.drawable.stamp_white_01_s, R.drawable.stamp_white_02_s, R.drawable.stamp_white_03_s, R.drawable.stamp_white_04_s };

	/**
	 * Assigning a new array to only one field of a pair breaks the match for every later reader.
	 */
	public static Integer[] lovely_stamp = { R.drawable.stamp_lovely_01, R.drawable.stamp_lovely_02, R.drawable.stamp_lovely_03, R.drawable.stamp_lovely_04 };
	public static Integer[] lovely_stamp_ThumbIds = { R.drawable.stamp_lovely_01_s, R.drawable.stamp_lovely_02_s, R.drawable.stamp_lovely_03_s, R.drawable.stamp_lovely_04_s };

	public static Integer[] english_stamp = { R.drawable.stamp_english_01, R.drawable.stamp_english_02, R.drawable.stamp_english_03, R.drawable.stamp_english_04 };
	public static Integer[] english_stamp_ThumbIds = { R.drawable.stamp_english_01_s, R.drawable.stamp_english_02_s, R.drawable.stamp_english_03_s, R.drawable.stamp_english_04_s };

	public static Integer[] japan_stamp = { R.drawable.stamp_japanese_01, R.drawable.stamp_japanese_02, R.drawable.stamp_japanese_03, R.drawable.stamp_japanese_04 };
	public static Integer[] japan_stamp_ThumbIds = { R.drawable.stamp_japanese_01_s, R.drawable.stamp_japanese_02_s, R.drawable.stamp_japanese_03_s, R.drawable.stamp_japanese_04_s };

	/**
	 * Every pair here keeps the same four-entry shape, so a group never needs more than one grid
	 * row.
	 */
	public static Integer[] korea_stamp = { R.drawable.stamp_korean_01, R.drawable.stamp_korean_02, R.drawable.stamp_korean_03, R.drawable.stamp_korean_04 };
	public static Integer[] korea_stamp_ThumbIds = { R.drawable.stamp_korean_01_s, R.drawable.stamp_korean_02_s, R.drawable.stamp_korean_03_s, R.drawable.stamp_korean_04_s };

	public static Integer[] cotton_stamp = { R.drawable.stamp_cotton_01, R.drawable.stamp_cotton_02, R.drawable.stamp_cotton_03, R.drawable.stamp_cotton_04 };
	public static Integer[] cotton_stamp_ThumbIds = { R.drawable.stamp_cotton_01_s, R.drawable.stamp_cotton_02_s, R.drawable.stamp_cotton_03_s, R.drawable.stamp_cotton_04_s };

	public static Integer[] girltalk_stamp = { R.drawable.stamp_girltalk_01, R.drawable.stamp_girltalk_02, R.drawable.stamp_girltalk_03, R.drawable.stamp_girltalk_04 };
	public static Integer[] girltalk_stamp_ThumbIds = { R.drawable.stamp_girltalk_01_s, R.drawable.stamp_girltalk_02_s, R.drawable.stamp_girltalk_03_s, R.drawable.stamp_girltalk_04_s };

	/**
	 * A new group needs both of its arrays added the same way, with four entries each to keep one
	 * grid row.
	 */
	public static Integer[] masq_stamp = { R.drawable.stamp_masq_01, R.drawable.stamp_masq_02, R.drawable.stamp_masq_03, R.drawable.stamp_masq_04 };
	public static Integer[] masq_stamp_ThumbIds = { R.drawable.stamp_masq_01_s, R.drawable.stamp_masq_02_s, R.drawable.stamp_masq_03_s, R.drawable.stamp_masq_04_s };
}
