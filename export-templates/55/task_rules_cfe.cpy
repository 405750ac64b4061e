      * Event data of a task rule
       01 TASK-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 CONDITION-ITEM PIC X(32).
          05 CONDITION-VALUE PIC 9(18).
          05 CONDITION-UNIT PIC X(8).
          05 TASK-ID PIC 9(7).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
