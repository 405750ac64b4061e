      * Event data of a compound rule
       01 COMPOUND-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 CONDITION-COUNT PIC 9(3).
          05 CONDITION-TYPES PIC X(255).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
