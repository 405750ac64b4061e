      * Event data of a transaction abend rule
       01 TRANABEND-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 ABEND-CODE PIC X(4).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
