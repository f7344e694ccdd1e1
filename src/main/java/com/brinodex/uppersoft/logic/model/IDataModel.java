package com.brinodex.uppersoft.logic.model;

/**
 * 模型的功能：
 * 
 * 用个类来包装原数据类型，来支持多波形
 * 
 *视图ChartPane 每次多执行一个op，多执行一个相应的D&D , 则在对应的pane上执行
 *
 *将pane和data封装成独立的unit，op状态跟它绑定，指定queue1，指定queue2.
 *比指定index有很大优势，能免去针对多个队列的遍历
 *其内部视图的具体内容变化，却不影响以op为单位的atom. 
 *
 *包括data，写至data中
 *包括pane，写至pane中
 *出错原数据无关公共上下文结构，就写pane上下文中
 *暂时将它都封装成model中。 
 *
 */
public interface IDataModel {

}
