/*
 * Sorts dictionary entries into letter sections. Twenty-six sections, A to Z, are built in order.
 * Each entry is filed under the section whose letter IndexLetterUtil's Char2Alpha returns for the
 * first character of its dicValue. Only the non-empty sections are returned, in alphabetical
 * order, and entries keep their input order within each section. Entries whose returned character
 * is not an uppercase letter from A to Z are left out.
 */
package com.garvodor.myhome.utils.province;

import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.appmodel.ProvinceSection;

import java.util.ArrayList;
import java.util.List;

public class ProvinceUtil {


    /**
     * The list must not be null and each entry must have a non-empty dicValue, since size() and
     * charAt(0) are called without checks; an empty list gives an empty result.
     */
    public static List<ProvinceSection>  getProvinceSection(List<Dictionary> province){
        List<ProvinceSection> list = new ArrayList<ProvinceSection>();

        List<ProvinceSection> provinceSectionList = new ArrayList<ProvinceSection>();

        List<Dictionary> tempdictionaries = new ArrayList<Dictionary>();

        // The sections are created here and then added below in A-to-Z order, so the section for a
        // letter sits at index letter minus 'A'. The switch relies on that, and adding them in
        // another order would file entries under the wrong letter.
        ProvinceSection provinceSection = new ProvinceSection("A");
        ProvinceSection provinceSection2 = new ProvinceSection("B");
        ProvinceSection provinceSection3 = new ProvinceSection("C");
        ProvinceSection provinceSection4 = new ProvinceSection("D");
        ProvinceSection provinceSection5 = new ProvinceSection("E");
        ProvinceSection provinceSection6 = new ProvinceSection("F");
        ProvinceSection provinceSection7 = new ProvinceSection("G");
        ProvinceSection provinceSection8 = new ProvinceSection("H");
        ProvinceSection provinceSection9 = new ProvinceSection("I");
        ProvinceSection provinceSection10 = new ProvinceSection("J");
        ProvinceSection provinceSection11 = new ProvinceSection("K");
        ProvinceSection provinceSection12 = new ProvinceSection("L");
        ProvinceSection provinceSection13 = new ProvinceSection("M");
        ProvinceSection provinceSection14 = new ProvinceSection("N");
        ProvinceSection provinceSection15 = new ProvinceSection("O");

        ProvinceSection provinceSection16 = new ProvinceSection("P");
        ProvinceSection provinceSection17 = new ProvinceSection("Q");
        ProvinceSection provinceSection18 = new ProvinceSection("R");
        ProvinceSection provinceSection19 = new ProvinceSection("S");
        ProvinceSection provinceSection20 = new ProvinceSection("T");
        ProvinceSection provinceSection21= new ProvinceSection("U");
        ProvinceSection provinceSection22 = new ProvinceSection("V");
        ProvinceSection provinceSection23 = new ProvinceSection("W");

        ProvinceSection provinceSection24 = new ProvinceSection("X");
        ProvinceSection provinceSection25 = new ProvinceSection("Y");
        ProvinceSection provinceSection26 = new ProvinceSection("Z");




        list.add(provinceSection);
        list.add(provinceSection2);
        list.add(provinceSection3);
        list.add(provinceSection4);
        list.add(provinceSection5);
        list.add(provinceSection6);
        list.add(provinceSection7);
        list.add(provinceSection8);
        list.add(provinceSection9);
        list.add(provinceSection10);
        list.add(provinceSection11);
        list.add(provinceSection12);
        list.add(provinceSection13);
        list.add(provinceSection14);
        list.add(provinceSection15);

        list.add(provinceSection16);
        list.add(provinceSection17);
        list.add(provinceSection18);
        list.add(provinceSection19);
        list.add(provinceSection20);
        list.add(provinceSection21);
        list.add(provinceSection22);
        list.add(provinceSection23);

        list.add(provinceSection24);
        list.add(provinceSection25);
        list.add(provinceSection26);




            // Each entry is appended to at most one section's tag info list, so a section holds
            // its entries in the order they appear in the input.
            int ct = province.size();
            for(int k=0;k<ct;k++){
                // Example: if Char2Alpha returns 'C' for an entry's first character, the case 'C'
                // branch adds the entry to list.get(2), the section created with "C".
                switch (IndexLetterUtil.getInstance().Char2Alpha((province.get(k).getDicValue()).charAt(0)))
                {
                    case 'A':
                        list.get(0).getTagInfoList().add(province.get(k));
                        break;
                    case 'B':
                        list.get(1).getTagInfoList().add(province.get(k));
                        break;
                    case 'C':
                        list.get(2).getTagInfoList().add(province.get(k));
                        break;
                    case 'D':
                        list.get(3).getTagInfoList().add(province.get(k));
                        break;
                    case 'E':
                        list.get(4).getTagInfoList().add(province.get(k));
                        break;
                    case 'F':
                        list.get(5).getTagInfoList().add(province.get(k));
                        break;
                    case 'G':
                        list.get(6).getTagInfoList().add(province.get(k));
                        break;
                    case 'H':
                        list.get(7).getTagInfoList().add(province.get(k));
                        break;
                    case 'I':
                        list.get(8).getTagInfoList().add(province.get(k));
                        break;
                    case 'J':
                        list.get(9).getTagInfoList().add(province.get(k));
                        break;
                    case 'K':
                        list.get(10).getTagInfoList().add(province.get(k));
                        break;
                    case 'L':
                        list.get(11).getTagInfoList().add(province.get(k));
                        break;
                    case 'M':
                        list.get(12).getTagInfoList().add(province.get(k));
                        break;
                    case 'N':
                        list.get(13).getTagInfoList().add(province.get(k));
                        break;
                    case 'O':
                        list.get(14).getTagInfoList().add(province.get(k));
                        break;
                    case 'P':
                        list.get(15).getTagInfoList().add(province.get(k));
                        break;
                    case 'Q':
                        list.get(16).getTagInfoList().add(province.get(k));
                        break;
                    case 'R':
                        list.get(17).getTagInfoList().add(province.get(k));
                        break;
                    case 'S':
                        list.get(18).getTagInfoList().add(province.get(k));
                        break;
                    case 'T':
                        list.get(19).getTagInfoList().add(province.get(k));
                        break;
                    case 'U':
                        list.get(20).getTagInfoList().add(province.get(k));
                        break;
                    case 'V':
                        list.get(21).getTagInfoList().add(province.get(k));
                        break;
                    case 'W':
                        list.get(22).getTagInfoList().add(province.get(k));
                        break;
                    case 'X':
                        list.get(23).getTagInfoList().add(province.get(k));
                        break;
                    case 'Y':
                        list.get(24).getTagInfoList().add(province.get(k));
                        break;
                    case 'Z':
                        list.get(25).getTagInfoList().add(province.get(k));
                        break;
                    // Any other returned character, such as a lowercase letter or a digit, matches
                    // no case, so the entry appears in no section.
                    default:
                        break;
                }
            }

            //移除list中没有元素的section
            for(int i=0; i<26;i++){
                // Walks the 26 sections in index order, so the returned list stays alphabetical;
                // for example, if only B and S received entries, the result holds just those two
                // sections, with B first.
                if(!list.get(i).getTagInfoList().isEmpty()){
                    provinceSectionList.add(list.get(i));
                }

            }
        // The returned list is new, but the sections in it are the same objects that were filled
        // above.
        return provinceSectionList;
    }


}
