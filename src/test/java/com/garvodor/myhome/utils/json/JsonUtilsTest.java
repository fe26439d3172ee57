package com.garvodor.myhome.utils.json;

import static org.junit.Assert.assertEquals;

import com.garvodor.myhome.model.city.dto.CityGroupDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireShowDto;

import java.util.List;

import org.junit.Test;

/** Callers turn JsonResult.getData() back into JSON and read it into a model or a list of models. */
public class JsonUtilsTest {

    @Test
    public void hireListDataRoundTrips() {
        JsonResult result = JsonResult.format("{\"status\":200,\"msg\":\"\",\"data\":[{\"hireId\":3,\"rentWay\":2,"
                + "\"addressName\":\"文三路\",\"rentalMax\":2500,\"time\":1700000000000,\"unknownField\":1}]}");
        List<HireShowDto> hires = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), HireShowDto.class);
        assertEquals(1, hires.size());
        HireShowDto hire = hires.get(0);
        assertEquals(Long.valueOf(3), hire.getHireId());
        assertEquals("文三路", hire.getAddressName());
        assertEquals(1700000000000L, hire.getTime().getTime());

        HireShowDto back = JsonUtils.jsonToPojo(JsonUtils.objectToJson(hire), HireShowDto.class);
        assertEquals(Integer.valueOf(2500), back.getRentalMax());
        assertEquals(Integer.valueOf(2), back.getRentWay());
    }

    @Test
    public void cityGroupsReadAsTheCityPickerNeedsThem() {
        String json = "[{\"index\":\"H\",\"cities\":[{\"id\":330100,\"name\":\"杭州市\",\"latitude\":30.2741,\"longitude\":120.1551}]}]";
        List<CityGroupDto> groups = JsonUtils.jsonToList(json, CityGroupDto.class);
        assertEquals("H", groups.get(0).getIndex());
        assertEquals("杭州市", groups.get(0).getCities().get(0).getName());
        assertEquals(120.1551, groups.get(0).getCities().get(0).getLongitude(), 1e-9);
    }
}
