/*
 * Holds a user's point total and its last update time, with chainable setters.
 */
package com.garvodor.myhome.model.usermodel;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@ToString
public class UserScore {
    private Long id;
    /**
     * The default is 0.0 with scale 1, so equals against BigDecimal.ZERO is false; use compareTo
     * to test for zero.
     */
    private BigDecimal score=BigDecimal.valueOf(0.0);
    private Date updateTime;

}
