/*
 * Serializable Lombok bean holding one report row: an object's linked_object and object_name with
 * four counts, named after the columns that ReportTrainingStatisticFilterDto's query selects;
 * Lombok generates accessors, both constructors, equals, hashCode and toString.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter 
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ReportTrainingStatisticDto implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String linkedObject;
    private String objectName;
    private Long numberOfTraining;
    private Long numberOfGood;
    private Long numberOfNotGood;
    private Long numberOfDemit;
}
