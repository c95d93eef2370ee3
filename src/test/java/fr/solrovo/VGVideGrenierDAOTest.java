/*
 * Checks VGVideGrenierDAO against a database opened by ouvrirLaBase and loaded with five entries
 * before each test. The tests cover how a postal code maps to a department, the date order of
 * results, deletion by id, replacement on save and the release of the base lock after a failed
 * save. departement returns ids in the order the DAO gives them.
 */
package fr.solrovo;

import static fr.solrovo.Appli.*;
import static org.junit.Assert.*;

import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VGVideGrenierDAOTest {

    @Before
    public void remplirLaBase() throws Exception {
        ouvrirLaBase();
        VGVideGrenierDAO.saveDatas(new JSONArray("[" + vg(1, "75001", jour(3), "") + "," + vg(2, "17500", jour(2), "") + ","
                + vg(3, "20000", jour(4), "") + "," + vg(4, "20200", jour(1), "") + "," + vg(5, "75020", jour(1), "") + "]"), context());
    }

    private List<Integer> departement(String code) {
        return ids(VGVideGrenierDAO.getVideGreniersForDepartement(context(), code));
    }

    @Test
    public void leDepartementEstLeDebutDuCodePostalEtLaCorseSeLitEn20() {
        // 75020 on day 1 comes before 75001 on day 3.
        assertEquals(Arrays.asList(5, 1), departement("75"));
        assertEquals(Arrays.asList(2), departement("17"));
        // The Corsican 20000 and 20200 answer to both 2A and 2B, the day-1 entry first.
        assertEquals(Arrays.asList(4, 3), departement("2A"));
        assertEquals(Arrays.asList(4, 3), departement("2B"));
        // Several departments merge into one date order: day 1 (4 and 5), day 2 (2), day 3 (1),
        // day 4 (3).
        assertEquals(Arrays.asList(4, 5, 2, 1, 3), ids(VGVideGrenierDAO.getVideGreniersForDepartements(context(), new ArrayList<>(Arrays.asList("2B", "75", "17")))));
    }

    @Test
    public void deleteDatasRetireChaqueIdEtPasseLesEntreesSansId() throws Exception {
        // Entries without id_vg are passed over and ids 1, 3 and 5 removed, leaving 4 and 2; "20"
        // matches the remaining 20200 entry.
        VGVideGrenierDAO.deleteDatas(new JSONArray("[{\"ville\": \"sans id\"}, {\"id_vg\": 1}, {\"id_vg\": 3}, {\"nom\": \"sans id\"}, {\"id_vg\": 5}]"), context());
        assertEquals(Arrays.asList(4, 2), ids(VGVideGrenierDAO.getVideGreniersForDepartements(context(), new ArrayList<>(Arrays.asList("75", "20", "17")))));
    }

    @Test
    public void saveDatasRemplaceLeVideGrenierDeMemeId() throws Exception {
        // Saving id 1 again, renamed and moved to day 6, replaces it: still one row for id 1,
        // still after 5.
        VGVideGrenierDAO.saveDatas(new JSONArray("[" + vg(1, "75001", jour(6), "").replace("VG 1", "Nouveau nom") + "]"), context());
        List<VGVideGrenier> paris = VGVideGrenierDAO.getVideGreniersForDepartement(context(), "75");
        assertEquals(Arrays.asList(5, 1), ids(paris));
        assertEquals("Nouveau nom", paris.get(1).getNom());
        assertEquals(jour(6), paris.get(1).getDate());
    }

    @Test
    public void saveDatasGardeLeLotSansDateEtLibereLaBaseApresUneErreur() throws Exception {
        String sansDate = vg(6, "17000", "", "").replace("\"date\": \"\", ", "");
        VGVideGrenierDAO.saveDatas(new JSONArray("[" + sansDate + "," + vg(7, "17000", jour(5), "") + "]"), context());
        // The entry with no date key is kept and listed before the dated 2 (day 2) and 7 (day 5).
        assertEquals(Arrays.asList(6, 2, 7), departement("17"));

        try {
            VGVideGrenierDAO.saveDatas(new JSONArray("[1]"), context());
        } catch (ClassCastException e) {
            // un élément qui n'est pas un objet arrête le lot
        }
        // Whether or not the save threw, the lock flag must be down afterwards.
        assertFalse(VGUtils.baseIsLocked);
    }
}
