/*
 * Builds the ordered list of photo filters that callers read through the public total list, where
 * each Filter pairs a group name, a display name, two numbers and a recipe. A recipe is an
 * ArrayList of Object arrays, one array per effect step, made by a private recipe method that
 * calls the set* helpers at the bottom in the order the steps are stored. Every Filter field is
 * created by an instance initializer before the constructor body runs. The constructor lists 11
 * free filters and then calls addPurchasedFilterPack, which trims back to those 11, appends a
 * 20-filter pack when IAPManager.filter_order is true, and renumbers every entry.
 */
package com.privodex.BeautyBoothFree_filter_sub;

import android.content.Context;

import com.privodex.BeautyBoothFree.IAP.IAPManager;

import java.util.ArrayList;

public class FilterAdapter  {	
	/**
	 * Ordered filters handed to callers. Indices 0 to 10 hold the free set added by the
	 * constructor. After addPurchasedFilterPack runs with the purchase flag on, indices 11 to 30
	 * hold the pack. The list is public and mutable, so entries added from outside are not
	 * renumbered until addPurchasedFilterPack runs again.
	 */
	public ArrayList<Filter> total;
	/**
	 * Static, so one value is shared by every FilterAdapter, and each constructor call replaces
	 * whatever an earlier instance stored.
	 */
	public static Context context;

	/**
	 * Each Filter field is built once per adapter by an instance initializer that calls its recipe
	 * method, so the recipe list exists before the constructor body runs. The first argument is a
	 * group key of the kind getGroupCount matches, such as Scenes or Beauty. Of the free set, auto
	 * is the only recipe with a histogram step; it stores a single automatic histogram entry.
	 */
	Filter auto = new Filter("Scenes", "Auto", 2008, 2010, auto());
	
	/**
	 * These ten Beauty filters, together with auto, make up the free set, and their recipes are
	 * built only from colour soft-light steps. The same colour triple recurs across recipes: for
	 * example, 193, 181, 137 appears in emma, rapunzel, anastasia and yuki, among others.
	 */
	Filter yuki = new Filter("Beauty", "Yuki", 2000, 2010, yuki());
	Filter camille = new Filter("Beauty", "Camille", 2000, 2010, camille());
	Filter anastasia = new Filter("Beauty", "Anastasia", 2000, 2010, anastasia());
	/**
	 * Passes 1995 and 2005 where most of its neighbours pass 2000 and 2010. Its recipe is a single
	 * soft-light step.
	 */
	Filter liz = new Filter("Beauty", "Liz", 1995, 2005, liz());
	Filter rapunzel = new Filter("Beauty", "Rapunzel", 2000, 2010, rapunzel());
	Filter giselle = new Filter("Beauty", "Giselle", 2000, 2010, giselle());
	Filter scarlett = new Filter("Beauty", "Scarlett", 2000, 2010, scarlett());
	Filter emma = new Filter("Beauty", "Emma", 2000, 2010, emma());
	Filter Sarang = new Filter("Beauty", "Sarang", 2000, 2010, sarang());
	/**
	 * Last Beauty field of the free set, although in total it sits at index 9, just before
	 * scarlett at index 10.
	 */
	Filter iu = new Filter("Beauty", "IU", 2000, 2010, iu());

	/**
	 * Holds -1 only until the constructor sets it. getPurchasedItemStartPosition reports it, and
	 * nothing else in this class reads it.
	 */
	private int purchased_item_start_position = -1;
	
	/**
	 * Fixed per-group sizes that getGroupCount hands out. They are constants and do not change
	 * with what total holds.
	 */
	public final int Group_Scenes = 20;	
	public final int Group_HDR = 15;
	public final int Group_Blur = 10;
	public final int Group_Art = 20;	
	public final int Group_Vintage = 25;		
	public final int Group_Grunge = 15;
	public final int Group_Beauty = 25;	
	public final int Group_Professional = 25;	
	public final int Group_ColorSplash = 20;			
	public final int Group_BnW = 25;	
	/**
	 * Equals the sum of the ten group sizes above: 20 + 15 + 10 + 20 + 25 + 15 + 25 + 25 + 20 + 25
	 * = 200. Changing one group size without updating this value breaks that equality, and
	 * getGroupCount has no branch that returns it.
	 */
	public final int Group_Total = 200;
	
	/**
	 * By the time this body runs, the field initializers have already built every Filter,
	 * including the pack filters declared further down. This is why addFilterPack never adds null
	 * entries, even when it is reached from here.
	 */
	public FilterAdapter(Context c) {
		context = c;
		total = new ArrayList<Filter>();
		
		// The order of these adds fixes each free filter's list index and therefore its ID. For
		// example, auto at index 0 gets ID 2, and scarlett at index 10 gets ID 12.
		total.add(auto);
		total.add(emma);
		total.add(Sarang);
		total.add(yuki);
		total.add(anastasia);
		total.add(liz);
		total.add(rapunzel);
		total.add(giselle);
		total.add(camille);
		total.add(iu);
		total.add(scarlett);

		// With 11 free filters this is 11 + 1 = 12. That is the twelfth entry counted from one,
		// which is where addFilterPack puts its first filter, amelia, at zero-based index 11.
		purchased_item_start_position = total.size() + 1;
		
		// Called last, so the purchased pack and the IDs are applied to the freshly built free
		// list.
		addPurchasedFilterPack();
		
	}

	/**
	 * Returns the value fixed in the constructor. It is not recomputed when addPurchasedFilterPack
	 * is called again.
	 */
	public int getPurchasedItemStartPosition() {
		return purchased_item_start_position;
	}

	/**
	 * Can be called repeatedly, for example after the purchase flag changes. It first cuts the
	 * list back to the free filters, so the pack is never appended twice, and IDs are reassigned
	 * from scratch each time.
	 */
	public void addPurchasedFilterPack() {
		// drop everything after the 11 free filters before re-adding the purchased pack
		for (int i = (total.size() - 1); i > 10 ; i--) {			
			total.remove(i);
		}
		// Reads a static flag owned by IAPManager at call time, so the pack appears only if the
		// flag is already true when this runs.
		if (IAPManager.filter_order) {
			addFilterPack();
		} 
		// Runs on both branches, so IDs stay contiguous whether the list ends at 11 or 31 entries.
		setFilterIndex();
	}

	/**
	 * Appends the 20 pack filters in display order, taking the list from 11 to 31 entries. It does
	 * no duplicate check and depends on addPurchasedFilterPack trimming first.
	 */
	private void addFilterPack() {
		total.add(amelia);
		total.add(muse);
		total.add(alice);
		total.add(heather);
		total.add(narciss);
		total.add(belle);
		total.add(daisy);
		total.add(clara);
		total.add(chic);
		total.add(bewitch);
		total.add(kiss);
		total.add(sexy);
		total.add(cartoon);
		total.add(sketch);
		total.add(hotNcold);
		total.add(juneBug);
		total.add(daphne);
		total.add(athena);
		total.add(selene);
		total.add(venus);
	}

	/**
	 * Each ID is the list index plus 2, so IDs run 2 to 12 for the free set and 13 to 32 with the
	 * pack. The same Filter objects are renumbered in place on every call, so an ID follows list
	 * position, not the filter.
	 */
	private void setFilterIndex() {
		for (int i = 0 ; i < total.size() ; i++  ) {
			total.get(i).setFilterID(i + 2);
		}
	}

	
	/**
	 * The order of these declarations does not affect the list. addFilterPack sets that order,
	 * placing the four Art filters before the four Professional ones.
	 */
	Filter amelia = new Filter("Beauty", "Amelia", 2000, 2010, amelia());
	Filter muse = new Filter("Beauty", "Muse", 2000, 2010, muse());
	Filter alice = new Filter("Beauty", "Alice", 2000, 2010, alice());
	Filter heather = new Filter("Beauty", "Heather", 2000, 2010, heather());

	Filter narciss = new Filter("Beauty", "Narciss", 1992, 2002, narciss());
	Filter belle = new Filter("Beauty", "Belle", 1978, 1988, belle());

	/**
	 * These six pass 2013 for both numeric arguments, the only fields here where the two values
	 * are equal.
	 */
	Filter daisy = new Filter("Beauty", "Daisy", 2013, 2013, daisy());
	Filter clara = new Filter("Beauty", "Clara", 2013, 2013, clara());
	Filter chic = new Filter("Beauty", "Chic", 2013, 2013, chic());
	Filter bewitch = new Filter("Beauty", "Bewitch", 2013, 2013, bewitch());
	Filter kiss = new Filter("Beauty", "Kiss", 2013, 2013, kiss());
	Filter sexy = new Filter("Beauty", "Sexy", 2013, 2013, sexy());

	/**
	 * Each Professional recipe ends with a Screen_Texture step preceded by a texture-index step.
	 * venus also includes a textured soft-light step.
	 */
	Filter daphne = new Filter("Professional", "Daphne", 1992, 2005, daphne());
	Filter athena = new Filter("Professional", "Athena", 1992, 2005, athena());
	Filter selene = new Filter("Professional", "Selene", 1992, 2005, selene());
	Filter venus = new Filter("Professional", "Venus", 1992, 2005, venus());

	/**
	 * The field is named cartoon, but its recipe comes from color_Pencil, which is sketch's recipe
	 * with a final Multiply step.
	 */
	Filter cartoon = new Filter("Art", "Cartoon", 1983, 1993, color_Pencil());
	Filter sketch = new Filter("Art", "Sketch", 1983, 1993, sketch());
	Filter hotNcold = new Filter("Art", "Hot'n Cold", 1982, 1989, hotNcold());
	Filter juneBug = new Filter("Art", "JuneBug", 1982, 1989, juneBug());

	/**
	 * Maps a group name to its fixed size by exact, case-sensitive comparison: "Beauty" returns
	 * 25, while "beauty" returns 0. Any unmatched name, including "Total", returns 0. A null
	 * argument throws NullPointerException at the first equals call.
	 */
	public int getGroupCount(String group) {
		int return_value = 0;
		
		if (group.equals("Scenes")) {
			return_value = Group_Scenes;
		} else if (group.equals("HDR")) {
			return_value = Group_HDR;
		} else if (group.equals("Blur")) {
			return_value = Group_Blur;
		} else if (group.equals("Art")) {
			return_value = Group_Art;
		} else if (group.equals("Vintage")) {
			return_value = Group_Vintage;
		} else if (group.equals("Grunge")) {
			return_value = Group_Grunge;
		} else if (group.equals("Beauty")) {
			return_value = Group_Beauty;	
		} else if (group.equals("Professional")) {
			return_value = Group_Professional;
		} else if (group.equals("Color Splash")) {
			return_value = Group_ColorSplash;			
		} else if (group.equals("Black & White")) {
			return_value = Group_BnW;	
		} 
		
		return return_value;
	}
	
	/**
	 * Every recipe method follows one pattern: create a fresh list, append steps through the set*
	 * helpers, and return it, so no two filters share a list object. Here the result is the single
	 * entry {Histogram, true, 50, 0, 250}.
	 */
	private ArrayList<Object[]> auto() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(true, 50, 0, 250, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Manual histogram: the flag is false, followed by 90, 10, 230 in the percent, black, white
	 * order that setHistogram stores.
	 */
	private ArrayList<Object[]> flash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 90, 10, 230, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> blacklit() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 10, 255, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> darken() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 170, 20, 235, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Entries are stored in call order: the histogram first, then a WB entry holding 0.15 boxed as
	 * Float.
	 */
	private ArrayList<Object[]> cloudy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 130, 20, 235, totalFilter);
		setWhiteBalance(0.15f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Same histogram entry as auto, followed by ConBright with contrast 50 and brightness 0. The
	 * int literal 0 is widened to float by the helper's signature and stored as Float 0.0.
	 */
	private ArrayList<Object[]> sunset() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(true, 50, 0, 250, totalFilter);
		setConBright(50, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> night() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 10, 200, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> portrait() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 15, 200, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Tint takes a signed float: -0.2 here, while fluorescent, tungsten, aquarium and shade pass
	 * positive amounts.
	 */
	private ArrayList<Object[]> beach() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 125, 20, 235, totalFilter);
		setTint(-0.2f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> scenery() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 150, 10, 240, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> food() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 120, 15, 220, totalFilter);
		setWhiteBalance(0.25f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * No histogram step, only white balance -0.5 and tint 0.1. tungsten doubles both, to -1.0 and
	 * 0.2.
	 */
	private ArrayList<Object[]> fluorescent() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(-0.5f, totalFilter);
		setTint(0.1f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> tungsten() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(-1.0f, totalFilter);
		setTint(0.2f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> concert() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 40, 200, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> text() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 90, 50, 150, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> snow() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 125, 20, 235, totalFilter);
		setWhiteBalance(0.2f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Three entries in order: histogram, HueSat with hue 0 and saturation 20, then WB 0.2.
	 */
	private ArrayList<Object[]> party() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 40, 200, totalFilter);
		setHueSaturation(0f, 20f, totalFilter);
		setWhiteBalance(0.2f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> aquarium() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 80, 0, 250, totalFilter);
		setWhiteBalance(0.3f, totalFilter);
		setTint(0.3f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> foliage() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 127, 15, 230, totalFilter);
		setHueSaturation(0f, 50f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> shade() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 80, 0, 200, totalFilter);
		setWhiteBalance(0.2f, totalFilter);
		setTint(0.2f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * HDR carries no parameters, so the single entry here is identical to the second entry of
	 * dramatic_BnW, which stores a gray step first.
	 */
	private ArrayList<Object[]> hdr_drama() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		return totalFilter;
	}
	
	/**
	 * Same as hdr_drama, with a ConBright step of 50, 0 appended after the HDR entry.
	 */
	private ArrayList<Object[]> hdr_drama_plus() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setConBright(50, 0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hdr_detail() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		return totalFilter;
	}
	
	
	private ArrayList<Object[]> hdr_bright() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	
	/**
	 * This HDR-then-Curve pair is also the full recipe of hdr_sunsize, hdr_sunset, hdr_afternoon
	 * and hdr_vintage. Neither entry carries parameters, so the five lists hold equal contents.
	 */
	private ArrayList<Object[]> hdr_darken() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hdr_sunsize() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> hdr_sunset() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hdr_afternoon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	
	private ArrayList<Object[]> hdr_vintage() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * setHalfSkyGround stores two RGB triples and two floats. The sky recipes fill only the first
	 * triple and first float, leaving the second triple all zero and the second float 0.0; here
	 * they are 62, 62, 252 and 0.6.
	 */
	private ArrayList<Object[]> hdr_sky1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(62, 62, 252, 0, 0, 0, 0.6f, 0.0f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hdr_sky2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(252, 196, 62, 0, 0, 0, 0.7f, 0.0f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hdr_sky3() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(255, 133, 34, 0, 0, 0, 0.6f, 0.0f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Mirror of the sky recipes: the first triple is zero with a first float of 0.0, and the
	 * second triple is 116, 166, 83 with 0.7.
	 */
	private ArrayList<Object[]> hdr_ground1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(0, 0, 0, 116, 166, 83, 0.0f, 0.7f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hdr_ground2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(0, 0, 0, 83, 100, 166, 0.0f, 0.7f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Fills both halves, reusing hdr_sky1's first triple and float together with hdr_ground1's
	 * second triple and float.
	 */
	private ArrayList<Object[]> hdr_ground3() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(62, 62, 252, 116, 166, 83, 0.6f, 0.7f, totalFilter);
		return totalFilter;
	}	
	
	
	private ArrayList<Object[]> blur() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setBlur(totalFilter);
		return totalFilter;
	}
		
	private ArrayList<Object[]> focus_center() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOutFocus(1, totalFilter); // center
		return totalFilter;
	}
	
	private ArrayList<Object[]> focus_left() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOutFocus(0, totalFilter); // left
		return totalFilter;
	}
	
	private ArrayList<Object[]> focus_right() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOutFocus(2, totalFilter); // right
		return totalFilter;
	}
	
	/**
	 * setMiniature takes a single position code. The six miniature and vertical recipes pass 0
	 * through 5, with 1 for miniature_center and 4 for vertical_center.
	 */
	private ArrayList<Object[]> miniature_center() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(1, totalFilter); // center
		return totalFilter;
	}
	
	private ArrayList<Object[]> miniature_high() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> miniature_low() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(2, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> vertical_center() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(4, totalFilter); // vertical center
		return totalFilter;
	}
	
	private ArrayList<Object[]> vertical_left() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(3, totalFilter); // vertical left
		return totalFilter;
	}
	
	private ArrayList<Object[]> vertical_right() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(5, totalFilter); // vertical right
		return totalFilter;
	}

	/**
	 * Six steps in fixed order: full gray, invert, blur, colour dodge, a narrow manual histogram
	 * of 240, 225, 255, then Multiply with opacity 1 stored as an Integer.
	 */
	private ArrayList<Object[]> color_Pencil() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setInvert(totalFilter);
		setBlur(totalFilter);
		setColorDodge(totalFilter);
		setHistogram(false, 240, 225, 255, totalFilter);
		setMultiply(1, totalFilter);
		
		return totalFilter;
	}
	
	/**
	 * The same first five entries as color_Pencil, without the final Multiply.
	 */
	private ArrayList<Object[]> sketch() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setInvert(totalFilter);
		setBlur(totalFilter);
		setColorDodge(totalFilter);
		setHistogram(false, 240, 225, 255, totalFilter);
		
		return totalFilter;
	}

	
	/**
	 * Curve takes no parameters, so this list is a single {Curve} entry. By contents it cannot be
	 * told apart from predator, vanilla_Sky or any other curve-only recipe.
	 */
	private ArrayList<Object[]> negative() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * WB 0.7, selective-colour code 0, curve, then vignetting 0.5. shocking uses code 2 with the
	 * opposite white balance and no vignette.
	 */
	private ArrayList<Object[]> flaming() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(0.7f, totalFilter);
		setSelectiveColor(0, totalFilter);
		setCurve(totalFilter);
		setVignetting(0.5f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> shocking() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(-0.7f, totalFilter);
		setSelectiveColor(2, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> purple_cow() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHueSaturation(-14f, 30f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> predator() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> vanilla_Sky() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> yellow_Submarine() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * ChannelSwap codes 1, 2 and 3 are used by hotNcold, nancy and juneBug in turn.
	 */
	private ArrayList<Object[]> hotNcold() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setChannelSwap(1, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> nancy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setChannelSwap(2, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> juneBug() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setChannelSwap(3, totalFilter);
		return totalFilter;
	}

	/**
	 * Exclusion takes an RGB triple stored as three Integers, here 0, 140, 175.
	 */
	private ArrayList<Object[]> fpm() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(0, 140, 175, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sync() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(115, 0, 175, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> toxic() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(255, 70, 70, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> neon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(70, 255, 255, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> frogtoon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(150, 100, 150, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> mint() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(175, 100, 100, totalFilter);
		return totalFilter;
	}

	/**
	 * A single Overlay_RGB entry with the triple 0, 255, 255; gaga uses 255, 0, 255.
	 */
	private ArrayList<Object[]> icy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(0, 255, 255, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> gaga() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(255, 0, 255, totalFilter);
		return totalFilter;
	}

	/**
	 * Curve, then vignette 0.5. lucid_Dream stores the same two entries, and leon and jude use the
	 * same form with 0.3.
	 */
	private ArrayList<Object[]> lomo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.5f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> lucid_Dream() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.5f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> siesta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	
	/**
	 * Curve, then ConBright with contrast -50 and brightness 0.
	 */
	private ArrayList<Object[]> one_day() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setConBright(-50, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> miami() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> pomade() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> enciel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sawyer() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> fermata() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> humming() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> camden() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * Saturation -225 here, the lowest value passed to setHueSaturation among these recipes,
	 * stored after the HueSat entry's hue of 0 and before the curve.
	 */
	private ArrayList<Object[]> sadness() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHueSaturation(0f, -225f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * Same three step kinds as expired, but classic passes hue 0 with a positive WB, while expired
	 * passes hue -10 with a negative WB.
	 */
	private ArrayList<Object[]> classic() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(0f, -85f, totalFilter);
		setWhiteBalance(0.3f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> expired() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(-10f, -60f, totalFilter);
		setWhiteBalance(-0.25f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> warmth() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setWhiteBalance(0.5f, totalFilter);
		return totalFilter;
	}

	/**
	 * Exclusion-only recipes with low colour values. manila and violet_hill reuse the numbers 72,
	 * 63, 16 in rotated order.
	 */
	private ArrayList<Object[]> robin() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(23, 62, 16, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> manila() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(72, 63, 16, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> violet_hill() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(63, 16, 72, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> bicycle() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> pennylane() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> betty() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> toy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> milky() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> leon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.3f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> jude() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.3f, totalFilter);
		return totalFilter;
	}

	/**
	 * Overlay_Texture carries no texture index and no parameters, and this recipe stores it before
	 * the curve. dirt, daguerreo, aged, video80s, overdue, sack, vertigo, scratching, slasher and
	 * old_Paper share this exact pair.
	 */
	private ArrayList<Object[]> concrete() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> dirt() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> daguerreo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> aged() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> video80s() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> overdue() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sack() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> vertigo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> scratching() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> slasher() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> old_Paper() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * A texture overlay followed by the exclusion colour 0, 73, 91 instead of a curve. bark does
	 * the same with 13, 30, 75.
	 */
	private ArrayList<Object[]> storm() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setExclusion(0, 73, 91, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> bark() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setExclusion(13, 30, 75, totalFilter);
		return totalFilter;
	}

	/**
	 * High pass, desaturation with HueSat 0, -200, then ConBright 50, 0.
	 */
	private ArrayList<Object[]> sincity() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setHueSaturation(0f, -200f, totalFilter);
		setConBright(50, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * Four steps, with the curve first and the histogram last; the histogram's three numbers are
	 * 100, 60, 200.
	 */
	private ArrayList<Object[]> sparta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHighPass(totalFilter);
		setHueSaturation(0f, -160f, totalFilter);
		setHistogram(false, 100, 60, 200, totalFilter);
		return totalFilter;
	}

	/**
	 * Overlay colour first, then a screen colour. victor stores the same two kinds in the opposite
	 * order.
	 */
	private ArrayList<Object[]> narciss() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(215, 207, 165, totalFilter);
		setScreenRGB(8, 20, 75, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> blusher() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> purpler() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(187, 203, 136, totalFilter);
		setScreenRGB(123, 42, 153, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> belle() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(231, 197, 222, totalFilter);
		setScreenRGB(51, 51, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> victor() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setScreenRGB(66, 123, 114, totalFilter);
		setOverlayRGB(45, 31, 83, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> maryJane() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(162, 147, 102, totalFilter);
		return totalFilter;
	}

	/**
	 * A single MakeUp step with no parameters.
	 */
	private ArrayList<Object[]> make_Up() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMakeUp(totalFilter);
		return totalFilter;
	}

	/**
	 * Histogram, then exclusion 8, 17, 56, then ConBright 50, 0: three different step kinds in
	 * that order.
	 */
	private ArrayList<Object[]> goldish() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 15, 200, totalFilter);
		setExclusion(8, 17, 56, totalFilter);
		setConBright(50, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * Two Overlay_RGB entries stored back to back. clara's recipe lists the same two triples in
	 * the same order.
	 */
	private ArrayList<Object[]> bikini() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 177, 128, totalFilter);
		setOverlayRGB(137, 138, 174, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> april() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * setSoftLight stores isTexture, an RGB triple and an opacity. Colour-based calls pass false
	 * with opacity 0, here with the colour 149, 148, 94.
	 */
	private ArrayList<Object[]> liz() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 149, 148, 94, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * The first step equals liz's only step and the second equals emma's, so the list is those two
	 * recipes joined end to end.
	 */
	private ArrayList<Object[]> rapunzel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 149, 148, 94, 0, totalFilter);
		setSoftLight(false, 193, 181, 137, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> giselle() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 167, 179, 117, 0, totalFilter);
		setSoftLight(false, 126, 145, 174, 0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> scarlett() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 167, 179, 117, 0, totalFilter);
		setSoftLight(false, 186, 129, 183, 0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> emma() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 193, 181, 137, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sarang() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 202, 182, 107, 0, totalFilter);
		setSoftLight(false, 136, 112, 159, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * emma's colour followed by scarlett's second colour, 186, 129, 183.
	 */
	private ArrayList<Object[]> annie() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 193, 181, 137, 0, totalFilter);
		setSoftLight(false, 186, 129, 183, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> camille() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 202, 182, 107, 0, totalFilter);
		setSoftLight(false, 126, 145, 174, 0, totalFilter);
		return totalFilter;
	}

	
	private ArrayList<Object[]> anastasia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 193, 181, 137, 0, totalFilter);
		setSoftLight(false, 175, 198, 232, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * A single soft-light colour, 226, 197, 224, which matilda and rose also use as their first
	 * step.
	 */
	private ArrayList<Object[]> nana() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 226, 197, 224, 0, totalFilter);
		return totalFilter;
	}


	/**
	 * Two soft-light colours that iu reuses as its first two steps.
	 */
	private ArrayList<Object[]> madonna() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 186, 129, 183, 0, totalFilter);
		setSoftLight(false, 126, 145, 174, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * Three soft-light colours: madonna's two with emma's colour placed between them.
	 */
	private ArrayList<Object[]> irene() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 186, 129, 183, 0, totalFilter);
		setSoftLight(false, 193, 181, 137, 0, totalFilter);
		setSoftLight(false, 126, 145, 174, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> matilda() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 226, 197, 224, 0, totalFilter);
		setSoftLight(false, 136, 112, 159, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * Three soft-light colours: anastasia's two followed by 136, 112, 159, which is also sarang's
	 * second colour.
	 */
	private ArrayList<Object[]> yuki() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 193, 181, 137, 0, totalFilter);
		setSoftLight(false, 175, 198, 232, 0, totalFilter);
		setSoftLight(false, 136, 112, 159, 0, totalFilter);		
		return totalFilter;
	}

	private ArrayList<Object[]> rose() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 226, 197, 224, 0, totalFilter);
		setSoftLight(false, 186, 129, 183, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * madonna's two steps followed by 202, 182, 107, which is the first colour of both sarang and
	 * camille.
	 */
	private ArrayList<Object[]> iu() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSoftLight(false, 186, 129, 183, 0, totalFilter);
		setSoftLight(false, 126, 145, 174, 0, totalFilter);
		setSoftLight(false, 202, 182, 107, 0, totalFilter);
		return totalFilter;
	}

	/**
	 * Exclusion colour, then curve. roxanne, wendy, beatrice, alice and dorothy follow the same
	 * two-step form with other triples.
	 */
	private ArrayList<Object[]> nora() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(43, 43, 80, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> roxanne() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(77, 22, 71, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> wendy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(70, 28, 0, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> beatrice() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(20, 80, 20, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * Overlay colour 182, 140, 111, then curve. This is the first filter addFilterPack appends, so
	 * its list index is 11 and its ID is 13.
	 */
	private ArrayList<Object[]> amelia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(182, 140, 111, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> muse() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> alice() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(0, 0, 85, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> dorothy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(0, 25, 0, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * The texture-index entry with 0 is stored before the textured soft-light entry, which passes
	 * a zero colour with opacity 0.5. Every recipe here with a textured soft-light or
	 * Screen_Texture step puts its index entry directly before it.
	 */
	private ArrayList<Object[]> daisy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> clara() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 177, 128, totalFilter);
		setOverlayRGB(137, 138, 174, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Inserts a colour soft-light of 44, 50, 100 between the curve and the texture steps of
	 * daisy's pattern.
	 */
	private ArrayList<Object[]> chic() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setSoftLight(false, 44, 50, 100, 0, totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		return totalFilter;
	}
	
	/**
	 * chic's pattern with the colour 111, 130, 108 and a trailing ConBright 20, 0.
	 */
	private ArrayList<Object[]> bewitch() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setSoftLight(false, 111, 130, 108, 0, totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		setConBright(20, 0, totalFilter);		
		return totalFilter;
		
		
	}
	
	/**
	 * The int arguments 0 and 35 are widened to float by setHueSaturation's signature, so the
	 * entry holds Float 0.0 and Float 35.0, not Integers.
	 */
	private ArrayList<Object[]> kiss() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(0, 35, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> sexy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(0, 20, totalFilter);
		setSoftLight(false, 181, 100, 123, 0, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Half-strength gray, opacity 0.5, stored before the curve.
	 */
	private ArrayList<Object[]> heather() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(0.5f, totalFilter);
	    setCurve(totalFilter);
	    return totalFilter;
	}
	
	private ArrayList<Object[]> ektaChrome() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
	    return totalFilter;
	}

	private ArrayList<Object[]> kodaChrome() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
	    return totalFilter;
	}
	
	private ArrayList<Object[]> fujiChrome() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
	    return totalFilter;
	}
	
	/**
	 * The only recipe built from Overlay_Self, a step with no parameters.
	 */
	private ArrayList<Object[]> reala() {
	    ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
	    setOverlaySelf(totalFilter);
	    return totalFilter;
	}

	private ArrayList<Object[]> portra() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
	    return totalFilter;
	}
	
	
	private ArrayList<Object[]> cross_Process() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * HueSat 5, -55, stored after the curve.
	 */
	private ArrayList<Object[]> bleach_Bypass() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(5, -55, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> hollywood1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> hollywood2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * Exclusion 33, 8, 85, then ConBright -50, 55. This is the only setConBright call here with a
	 * nonzero brightness.
	 */
	private ArrayList<Object[]> fashion1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(33, 8, 85, totalFilter);
		setConBright(-50, 55, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> fashion2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(16, 26, 67, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> seoul() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> milano() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * High pass, HueSat 0, -50, then ConBright 30, 0. philadelphia starts with the same two kinds,
	 * using -75, and ends with a curve.
	 */
	private ArrayList<Object[]> bradford() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setHueSaturation(0, -50, totalFilter);
		setConBright(30, 0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> vancouver() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> bakersfield() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> koeln() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> osaka() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> bangkok() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> jakarta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> philadelphia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setHueSaturation(0, -75, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sevilla() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sao_paulo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> thane() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> kuala_lumpur() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}


	/**
	 * Curve, texture index 0, then Screen_Texture. athena stores the identical three entries, and
	 * selene puts an exclusion colour in front of them.
	 */
	private ArrayList<Object[]> daphne() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setScreenTexture(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> athena() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setScreenTexture(totalFilter);
		return totalFilter;
	}


	private ArrayList<Object[]> selene() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(8, 13, 33, totalFilter);
		setCurve(totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setScreenTexture(totalFilter);
		return totalFilter;
	}

	/**
	 * Two texture passes, each preceded by its own index entry: index 0 for a full-opacity
	 * textured soft light, then index 1 for the screen texture.
	 */
	private ArrayList<Object[]> venus() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 1.0f, totalFilter);
		setTextureBitmapIndex(1, totalFilter);
		setScreenTexture(totalFilter);
		return totalFilter;
	}

	
	/**
	 * Selective codes 0, 1 and 2 are used by the red, green and blue splash recipes.
	 */
	private ArrayList<Object[]> red_Splash() { 
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(0, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> green_Splash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> blue_Splash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		return totalFilter;
	}

	/**
	 * Colorize takes a single float. The pop recipes pass rising values, from 0 here up to 220 in
	 * pink_Pop.
	 */
	private ArrayList<Object[]> red_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(0f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> orange_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(15f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> yellow_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(30f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> grass_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(60f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> green_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(85f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> emerald_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(110f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sky_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(130f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> blue_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(160f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> purple_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(180f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> pink_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(220f, totalFilter);
		return totalFilter;
	}

	/**
	 * Selective code 0 followed by colorize 160, the value blue_Pop uses on its own. Each of the
	 * other two-letter conversion recipes pairs a selective code with a colorize value from the
	 * pop list.
	 */
	private ArrayList<Object[]> r2b() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(0, totalFilter);
		setColorize(160f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> r2g() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(0, totalFilter);
		setColorize(85f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> g2r() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		setColorize(0f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> g2y() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		setColorize(30f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> b2r() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		setColorize(0f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> b2e() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		setColorize(110f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> b2g() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		setColorize(60f, totalFilter);
		return totalFilter;
	}

	/**
	 * Full gray at opacity 1 as the only step. The gray-based recipes below append a curve, HDR,
	 * high pass or other step after this same entry.
	 */
	private ArrayList<Object[]> bnW() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> chaplain() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> sepia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> dramatic_BnW() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setHDR(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> tMAX() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setHighPass(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> delta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> cyano() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> retro() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> blueJean() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> redScale() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * Gray, then a MakeUp step with no parameters, then the overlay colour 128, 113, 105.
	 */
	private ArrayList<Object[]> silvertone() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setMakeUp(totalFilter);
		setOverlayRGB(128, 113, 105, totalFilter);
		return totalFilter;
	}
	
	/**
	 * Gray, then a manual histogram limited to 62, 0, 127; low_Key uses 190, 127, 255.
	 */
	private ArrayList<Object[]> high_Key() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setHistogram(false, 62, 0, 127, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> low_Key() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setHistogram(false, 190, 127, 255, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> noir() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setHighPass(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * GrayChannel takes a channel code, 0, 1 or 2 in these three recipes, in place of the opacity
	 * that setGray takes.
	 */
	private ArrayList<Object[]> red_channel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGrayChannel(0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> green_channel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGrayChannel(1, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> blue_channel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGrayChannel(2, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> deep_blue() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> reddish() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * Unlike its neighbours, it desaturates with HueSat 0, -75 rather than a gray step.
	 */
	private ArrayList<Object[]> redscale2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHueSaturation(0, -75, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> vintage_BnW() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	

	private ArrayList<Object[]> little_sky() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> turquoise() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> orchid() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> plum() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	// Each entry is an effect code (short) followed by that effect's parameters.
	private void setInvert(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Invert };	    	totalFilter.add(value);	}	
	/**
	 * The Integer opacity is stored as passed. color_Pencil is the only caller in this class, with
	 * a value of 1.
	 */
	private void setMultiply(int opacity, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Multiply, opacity };	    	totalFilter.add(value);	}
	private void setAlphaBlend(int opacity, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.AlphaBlend, opacity };	    	totalFilter.add(value);	}
	/**
	 * Stores Filter.Set_Texture_Bitmap_to_Juliet with a position. Callers pass 0 or 1 and always
	 * place this entry directly before the textured step it serves.
	 */
	private void setTextureBitmapIndex(int effect_position, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Set_Texture_Bitmap_to_Juliet, effect_position };	    	totalFilter.add(value);	}
	private void setHDR(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.HDR };	    	totalFilter.add(value);	}
	private void setHighPass(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.HighPass };	    	totalFilter.add(value);	}	
	/**
	 * The array is {ConBright, Integer con, Float bright}. Because bright is typed float, int
	 * literals at call sites such as 0 or 55 arrive as Float.
	 */
	private void setConBright(int con, float bright, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.ConBright, con, bright };	    	totalFilter.add(value);	}	
	/**
	 * Both values are boxed as Float, in hue-then-saturation order.
	 */
	private void setHueSaturation(float hue, float saturation, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.HueSat, hue, saturation };	    	totalFilter.add(value);	}	
	/**
	 * A single-element array with no curve data, so curve-only recipes store identical entries.
	 */
	private void setCurve(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Curve };	    	totalFilter.add(value);	}		
	private void setBlur(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Blur };	    	totalFilter.add(value);	}	
	/**
	 * Integer position: 0, 1 or 2, passed by the focus recipes.
	 */
	private void setOutFocus(int position, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Outfocus, position };	    	totalFilter.add(value);	}	
	private void setMiniature(int position, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Miniature, position };	    	totalFilter.add(value);	}	
	/**
	 * Float amount: 0.5 or 0.3 at the call sites.
	 */
	private void setVignetting(float amount, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Vignetting, amount };	    	totalFilter.add(value);	}
	/**
	 * Float opacity: callers pass 1.0 for full gray and 0.5 in heather.
	 */
	private void setGray(float opacity, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Gray, opacity };	    	totalFilter.add(value);	}	
	/**
	 * The layout is {Histogram, Boolean isAuto, Integer percent, Integer black, Integer white},
	 * five elements, and a reader must index them in this order.
	 */
	private void setHistogram(boolean isAuto, int percent, int black, int white, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Histogram, isAuto, percent, black, white };	    	totalFilter.add(value);	}
	
	/**
	 * One Float amount. Recipes pass values from -1.0 in tungsten to 0.7 in flaming.
	 */
	private void setWhiteBalance(float amount, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.WB, amount };	    	totalFilter.add(value);	}	
	private void setTint(float amount, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Tint, amount };	    	totalFilter.add(value);	}	

	/**
	 * A four-element array: the code, then three Integers in red, green, blue order. Screen_RGB
	 * and Exclusion below use the same layout.
	 */
	private void setOverlayRGB(int red, int green, int blue, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Overlay_RGB, red, green, blue };	    	totalFilter.add(value);	}
	private void setOverlaySelf(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Overlay_Self };	    	totalFilter.add(value);	}
	private void setOverlayTexture(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Overlay_Texture };	    	totalFilter.add(value);	}
	
	private void setScreenRGB(int red, int green, int blue, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Screen_RGB, red, green, blue };	    	totalFilter.add(value);	}
	private void setScreenTexture(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Screen_Texture };	    	totalFilter.add(value);	}

	private void setExclusion(int red, int green, int blue, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Exclusion, red, green, blue };	    	totalFilter.add(value);	}

	private void setMakeUp(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.MakeUp };	    	totalFilter.add(value);	}

	/**
	 * A single Integer code, 0, 1 or 2 at the call sites.
	 */
	private void setSelectiveColor(int rgb, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Selective, rgb };	    	totalFilter.add(value);	}
	
	private void setColorize(float color, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.Colorize, color };	    	totalFilter.add(value);	}
	
	private void setColorDodge(ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.ColorDodge };	    	totalFilter.add(value);	}
	
	/**
	 * Nine elements: the code, the first RGB triple, the second RGB triple, then range1 and range2
	 * as Floats.
	 */
	private void setHalfSkyGround(int color_r, int color_g, int color_b, int color_r2, int color_g2, int color_b2, float range1, float range2, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.HalfSkyGround, color_r, color_g, color_b, color_r2, color_g2, color_b2, range1, range2 };	    	totalFilter.add(value);	}
	
	private void setChannelSwap(int channel, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.ChannelSwap, channel };	    	totalFilter.add(value);	}

	private void setGrayChannel(int channel, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.GrayChannel, channel };	    	totalFilter.add(value);	}

	/**
	 * Six elements: the code, Boolean isTexture, three Integer colour values and a Float opacity.
	 * Textured calls pass zeros for the colour.
	 */
	private void setSoftLight(boolean isTexture, int color_r, int color_g, int color_b, float opacity, ArrayList<Object[]> totalFilter) {	    	Object[] value = { Filter.SoftLight, isTexture, color_r, color_g, color_b, opacity };	    	totalFilter.add(value);	}

}
